package com.garvifen.faceediter.free2018.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * A seek bar from start and an OK that reports result(mode, value). Mode 0 is the blur radius
 * (1 to 25), mode 2 the smoothing (0 to 50), modes 1 and 4 a brush width in pixels (5 to 150).
 */
public class DialogValue extends Dialog {

    public interface ITFDialogValue {
        void result(int mode, int value);
    }

    public DialogValue(Context context, final int mode, int start, final ITFDialogValue itfDialogValue) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        final int min = mode == 0 ? 1 : mode == 2 ? 0 : 5;
        final SeekBar seekBar = new SeekBar(context);
        seekBar.setMax((mode == 0 ? 25 : mode == 2 ? 50 : 150) - min);
        seekBar.setProgress(start - min);
        Button button = new Button(context);
        button.setText("OK");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itfDialogValue.result(mode, seekBar.getProgress() + min);
                dismiss();
            }
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(seekBar);
        layout.addView(button);
        setContentView(layout);
    }
}
