package com.brarorio.ast.hwsdk.activity;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A field with a drop-down list: the subclass sets parent (the field's row), et, image (the arrow)
 * and datas, then calls initWedget(). Tapping the arrow lists datas under the row; a pick fills
 * the field and closes the list.
 */
public class DropDownEditTextActivity extends BaseActivity {

    protected RelativeLayout parent;
    protected EditText et;
    /**
     * Read when the arrow is tapped, not when initWedget runs, so entries a subclass adds later
     * still show.
     */
    protected ImageView image;
    protected List<String> datas = new ArrayList<String>();

    /**
     * The subclass must assign image before calling this, and parent, et and datas before the
     * first tap; showDropDown dereferences all four.
     */
    protected void initWedget() {
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDropDown();
            }
        });
    }

    /**
     * Builds a new ListView and PopupWindow on each tap, so nothing is kept between openings.
     */
    private void showDropDown() {
        ListView listView = new ListView(parent.getContext());
        listView.setAdapter(new ArrayAdapter<String>(parent.getContext(), android.R.layout.simple_list_item_1, datas));
        // The popup takes the row's width as measured at tap time, so it lines up under the row
        // once the row has been laid out; the final true makes it focusable.
        final PopupWindow popupWindow = new PopupWindow(listView, parent.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xFF37474F));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes datas directly, because the ArrayAdapter shows datas in the
                // same order, unfiltered.
                et.setText(datas.get(position));
                popupWindow.dismiss();
            }
        });
        popupWindow.showAsDropDown(parent);
    }
}
