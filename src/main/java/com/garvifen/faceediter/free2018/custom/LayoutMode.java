/*
 * Builds a vertical, centred pair of an icon above an 11sp label from the layout's attributes, and
 * lets code replace both later through setTextImage or read the label back through getText.
 */
package com.garvifen.faceediter.free2018.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvifen.faceediter.free2018.R;

/**
 * A tool button: an icon over a label, both taken from the layout's lm_icon and lm_text.
 */
public class LayoutMode extends LinearLayout {
    private ImageView imageView;
    private TextView textView;

    public LayoutMode(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        textView = new TextView(context);
        textView.setTextSize(11);
        addView(imageView);
        addView(textView);
        // getString gives null when lm_text is absent and getResourceId falls back to 0 when
        // lm_icon is absent; recycle must follow the reads so the typed array is handed back.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LayoutMode);
        setTextImage(a.getString(R.styleable.LayoutMode_lm_text), a.getResourceId(R.styleable.LayoutMode_lm_icon, 0));
        a.recycle();
    }

    /**
     * Reads the label as the TextView holds it now, so it follows any later setTextImage rather
     * than the value from the layout.
     */
    public String getText() {
        return textView.getText().toString();
    }

    public void setTextImage(String text, int idImage) {
        textView.setText(text);
        imageView.setImageResource(idImage);
    }
}
