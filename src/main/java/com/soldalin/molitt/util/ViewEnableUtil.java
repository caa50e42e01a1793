/*
 * Enables a view only when every given EditText holds non-blank text, checking the fields once at
 * the moment of the call. Each field maps to true or to an error, the results are buffered into
 * one list, and an error from any field disables the view.
 */
package com.soldalin.molitt.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import io.reactivex.Observable;

import java.util.List;

public class ViewEnableUtil {
    public static void verificationEditText(View tv, EditText... editView){
        verificationEditText(true,tv,editView);
    }

    public static void verificationEditText(boolean viewEnableDefault, View tv, EditText... editView){
        // The source is synchronous, so the result is applied before dispose(), and it does not
        // keep tracking later edits.
        getEnableObservable(viewEnableDefault, editView).subscribe(
                list -> tv.setEnabled(true),
                throwable -> tv.setEnabled(false)
        ).dispose();
    }

    private static Observable<List<Boolean>> getEnableObservable(boolean viewEnableDefault, EditText... editView){
        return Observable.fromArray(editView)
                .flatMap(editText -> {
                    // When viewEnableDefault is false, even a filled field errors, so the view
                    // always ends up disabled.
                    if(!TextUtils.isEmpty(editText.getText().toString().trim()) && viewEnableDefault){
                        return Observable.just(true);
                    }else {
                        return Observable.error(new RuntimeException());
                    }
                })
                .buffer(editView.length);
    }
}
