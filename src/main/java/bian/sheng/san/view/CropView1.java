package bian.sheng.san.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The crop bar of the mix and join rows: CropView under the name those layouts use.
 */
public class CropView1 extends CropView {

    public CropView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
