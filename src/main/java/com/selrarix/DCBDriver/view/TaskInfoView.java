/*
 * Compound view that shows one task: a photo loaded with Picasso, a waybill state icon, start and
 * end locations, car model, box length and extra-ability text. Only the constructor that takes
 * attributes inflates the layout and binds the children, so the setters need that constructor to
 * have run.
 */
package com.selrarix.DCBDriver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.utils.UIUtils;
import com.squareup.picasso.Picasso;

public class TaskInfoView extends RelativeLayout {
    private ImageView mTaskPhoto;
    private ImageView mWaybillState;
    private TextView mStartLocation;
    private TextView mEndLocation;
    private TextView mCarModel;
    private TextView mBoxLength;
    private TextView mExtraAbility;

    /**
     * Binds nothing, so the setters would hit null child views.
     */
    public TaskInfoView(Context context) {
        super(context);
    }

    public TaskInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.task_info_view, this);
        mTaskPhoto = (ImageView) findViewById(R.id.taskinfo_task_photo_iv);
        mWaybillState = (ImageView) findViewById(R.id.taskinfo_state);
        mStartLocation = (TextView) findViewById(R.id.taskinfo_startlocation_tv);
        mEndLocation = (TextView) findViewById(R.id.taskinfo_endlocation_tv);
        mCarModel = (TextView) findViewById(R.id.taskinfo_carmodel_tv);
        mBoxLength = (TextView) findViewById(R.id.taskinfo_boxlength_tv);
        mExtraAbility = (TextView) findViewById(R.id.taskinfo_extra_tv);
    }

    public void setTaskPhoto(String url) {
        // url must not be null, because isEmpty is called on it; an empty string shows the default
        // head image.
        if (url.isEmpty()) {
            mTaskPhoto.setImageResource(R.mipmap.img_head_portrait_default);
        } else {
            // Picasso shows a placeholder while loading, then resizes the image to 80 dp square
            // and center-crops it to fill the view.
            Picasso.with(UIUtils.getContext())
                    .load(url)
                    .placeholder(R.mipmap.gerenxinxi_touxiang)
                    .resize(UIUtils.dp2px(80), UIUtils.dp2px(80))
                    .centerCrop()
                    .into(mTaskPhoto);
        }
    }

    /**
     * Takes a drawable resource id for the state icon.
     */
    public void setWaybillState(int resId) {
        mWaybillState.setImageResource(resId);
    }

    public void setTaskStartLocation(String startLocation) {
        mStartLocation.setText(startLocation);
    }

    public void setTaskEndLocation(String endLocation) {
        mEndLocation.setText(endLocation);
    }

    public void setCarModel(String carModel) {
        mCarModel.setText(carModel);
    }

    public void setBoxLength(String boxLength) {
        mBoxLength.setText(boxLength);
    }

    public void setExtraAbility(String extraAbility) {
        mExtraAbility.setText(extraAbility);
    }
}
