/*
 * Wraps a Dialog whose layout is inflated once and docked full-width at the bottom of the window.
 * A caller first picks which button pair to reveal with setBottom or setGenderBottom, then labels
 * and wires that pair with setLeft and setRight, sets the cancel button with setTitle, and calls
 * showDialog.
 */
package com.example.xy.mrzx.Tool;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.example.xy.mrzx.R;

/**
 * 底部弹出的对话框: 两个选项和一个取消按钮
 */
public class SimulateDialog {
    private final Dialog dialog;
    private final View content;
    /**
     * These stay null until setBottom or setGenderBottom runs, so setLeft and setRight must be
     * called after one of them.
     */
    private Button left, right;

    public SimulateDialog(Context context) {
        dialog = new Dialog(context, R.style.dialog);
        content = View.inflate(context, R.layout.simulate_dialog, null);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** 拍照 / 相册 */
    public void setBottom() {
        usePair(R.id.btnCamera, R.id.btnGallery);
    }

    /** 男 / 女 等二选一 */
    public void setGenderBottom() {
        usePair(R.id.btnboy, R.id.btngirl);
    }

    private void usePair(int leftId, int rightId) {
        left = (Button) content.findViewById(leftId);
        right = (Button) content.findViewById(rightId);
        left.setVisibility(View.VISIBLE);
        right.setVisibility(View.VISIBLE);
    }

    /** 取消按钮 */
    public void setTitle(String text, View.OnClickListener listener) {
        set((Button) content.findViewById(R.id.btnCancel), text, listener);
    }

    public void setLeft(String text, View.OnClickListener listener) {
        set(left, text, listener);
    }

    public void setRight(String text, View.OnClickListener listener) {
        set(right, text, listener);
    }

    private static void set(Button button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
    }

    public void showDialog() {
        dialog.show();
    }

    public void close() {
        // This only dismisses the dialog, so the same instance can be shown again.
        dialog.dismiss();
    }
}
