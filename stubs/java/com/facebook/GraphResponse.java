/*
 * Stand-in for the Facebook SDK's GraphResponse (sign-in services are not rebuilt).
 */
package com.facebook;

/**
 * Empty here, with no data or error, unlike the SDK's GraphResponse.
 */
public class GraphResponse {
}
