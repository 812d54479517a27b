/*
 * A list row that inflates widget_listbutton and shows one of four child layouts: icon plus label,
 * label plus switch, label plus version text, or a lone red text. setMode picks which children are
 * visible. The other setters only change the content of views that already exist, so a child
 * hidden by the current mode keeps its text or image until it is shown again.
 */
package com.ralrotro.idohome.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrotro.idohome.R;

public class ListButton extends RelativeLayout {
    private ImageView icon;
    private TextView textView;
    private TextView versionText;
    private ImageButton switchButton;
    private TextView redText;
    /**
     * The mode codes are plain ints; any value outside 0 to 3 is shown the same as MODE_DEFAULT.
     */
    public static final int MODE_RED = 3;
    public static final int MODE_SWITCH = 2;
    public static final int MODE_VERSION = 1;
    public static final int MODE_DEFAULT = 0;

    /**
     * Only the two-argument constructor inflates the layout and binds the children; after this one
     * all view fields stay null, so every setter and setMode would throw.
     */
    public ListButton(Context context) {
        super(context);
    }

    public ListButton(Context context, AttributeSet attrs){
        super(context, attrs);
        LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.widget_listbutton,this);
        icon=findViewById(R.id.btn_icon);
        textView=findViewById(R.id.btn_textview);
        versionText=findViewById(R.id.btn_textview2);
        redText=findViewById(R.id.btn_redText);
        switchButton = findViewById(R.id.button_switch);
    }

    /**
     * Each branch sets all five children, so the result never depends on the previous mode. For
     * example, MODE_VERSION leaves textView and versionText visible and hides the other three.
     */
    public void setMode(int mode) {
        switch (mode){
            case MODE_RED:
                textView.setVisibility(GONE);
                redText.setVisibility(VISIBLE);
                switchButton.setVisibility(GONE);
                icon.setVisibility(GONE);
                versionText.setVisibility(GONE);
                break;
            case MODE_SWITCH:
                textView.setVisibility(VISIBLE);
                redText.setVisibility(GONE);
                switchButton.setVisibility(VISIBLE);
                icon.setVisibility(GONE);
                versionText.setVisibility(GONE);
                break;
            case MODE_VERSION:
                textView.setVisibility(VISIBLE);
                redText.setVisibility(GONE);
                switchButton.setVisibility(GONE);
                icon.setVisibility(GONE);
                versionText.setVisibility(VISIBLE);
                break;
            case MODE_DEFAULT:
                textView.setVisibility(VISIBLE);
                redText.setVisibility(GONE);
                switchButton.setVisibility(GONE);
                icon.setVisibility(VISIBLE);
                versionText.setVisibility(GONE);
                break;
            // An unknown mode falls back to the MODE_DEFAULT layout: icon and label.
            default:
                textView.setVisibility(VISIBLE);
                redText.setVisibility(GONE);
                switchButton.setVisibility(GONE);
                icon.setVisibility(VISIBLE);
                versionText.setVisibility(GONE);
                break;
        }
    }

    public void setImageResource(int ResId){
        icon.setImageResource(ResId);
    }

    public void setTextViewText(String value){
        textView.setText(value);
    }

    public void setTextView2Text(String value) {
        versionText.setText(value);
    }

    /**
     * Only the image changes; no checked state is stored, so callers must keep the flag themselves
     * and pass it back in on each toggle.
     */
    public void setSwitchValue(boolean isChecked){
        if(isChecked){
            switchButton.setImageResource(R.mipmap.switch_on);
        }else{
            switchButton.setImageResource(R.mipmap.switch_off);
        }
    }

    /**
     * Callers can attach their own listener to the switch through this.
     */
    public ImageButton getSwitch(){
        return switchButton;
    }

    public void setTextViewRedText(String text){
        redText.setText(text);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
    }
}
