/*
 * A plain Dialog that inflates its layout in onCreate, which runs on the first show(), so its
 * close button can be found only after the dialog has been shown.
 */
package com.mivira.nohistorybrowser.helper;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.mivira.nohistorybrowser.R;

/**
 * Tells the user there is no internet connection; its button closes it.
 */
public class NoInternetDialog extends Dialog {

    public NoInternetDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_internet);
        findViewById(R.id.no_internet_close).setOnClickListener(view -> dismiss());
    }
}
