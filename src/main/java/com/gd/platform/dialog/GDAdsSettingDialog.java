/*
 * Shows a consent dialog with two switches. The first confirms age, and its text links to two
 * protocol pages. The second is a data-sharing switch that can only be used once the age switch is
 * on. Listeners keep two boolean fields in step with the switches, and turning the age switch off
 * also clears and disables sharing. The confirm button reports the negated age flag and the
 * sharing flag to the listener given to the constructor, then closes the dialog.
 */
package com.gd.platform.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.gamedreamer.sdk.R;
import com.gd.platform.activity.GdProtocolActivity;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.utils.ResLoader;

public class GDAdsSettingDialog extends GDBaseDialog {
    /**
     * Assigned only after GDBaseDialog's constructor has already run onCreate; the confirm lambda
     * reads it at tap time, when it is set.
     */
    private final OnClickListener listener;

    private TextView gd_header_title;
    private View gd_header_back;

    /**
     * Field initializers run after the base constructor returns, so this resets the flag to false
     * after onCreate; both switches start unchecked, so the state still matches.
     */
    private boolean isAgeOver13 = false;
    private Switch switch_age;
    private TextView tv_age_desc;
    private boolean isAgreeToShare = false;
    private Switch switch_share;
    private TextView tv_share_desc;

    private Button gd_yes;

    public interface OnClickListener {
        void onClick(boolean isUnderThirteen, boolean isAgreeToShare);
    }

    public GDAdsSettingDialog(Context context, OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public View onCreateView() {
        return View.inflate(context, ResLoader.getLayout(context, "gd_dialog_ads"), null);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate() {
        // Attached to the share switch only near the end of onCreate, after the age listener is in
        // place.
        CompoundButton.OnCheckedChangeListener listenerShare = (buttonView, isChecked) -> isAgreeToShare = isChecked;
        switch_age.setChecked(false);
        switch_share.setEnabled(false);
        gd_header_title.setText(context.getString(R.string.gd_thank_you_for_playing_s));
        gd_header_back.setVisibility(View.GONE);
        // Turning age off also unchecks and disables sharing and clears its flag, so sharing
        // cannot stay on once age is turned off.
        switch_age.setOnCheckedChangeListener((buttonView, isChecked) -> {
            isAgeOver13 = isChecked;
            if (isChecked) {
                switch_share.setEnabled(true);
            } else {
                switch_share.setChecked(false);
                switch_share.setEnabled(false);
                isAgreeToShare = false;
            }
        });

        SpannableStringBuilder spanString = new SpannableStringBuilder();
        spanString.append("I agree to the ").append("Privacy Policy").append(" and ").append("Terms of Service").append(" and their partners, and I confirm that I am older than 13 years old.");
        UnderlineSpan span = new UnderlineSpan();
        UnderlineSpan span2 = new UnderlineSpan();
        spanString.setSpan(span, 15, 29, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spanString.setSpan(span2, 34, 50, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // 被点击时执行操作
                Intent intent = new Intent(context, GdProtocolActivity.class);
                // The span over "Privacy Policy" sends 1; the one over "Terms of Service" sends 2.
                intent.putExtra("loadUrl", 1);
                GDPluginActivityHelper.startActivity(context, intent);
            }
        };
        ClickableSpan clickSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // 被点击时执行操作
                Intent intent = new Intent(context, GdProtocolActivity.class);
                intent.putExtra("loadUrl", 2);
                GDPluginActivityHelper.startActivity(context, intent);
            }
        };
        spanString.setSpan(clickSpan, 15, 29, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spanString.setSpan(clickSpan2, 34, 50, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // A transparent highlight keeps a coloured block from appearing over a tapped link; the
        // LinkMovementMethod set below is what lets the ClickableSpans receive taps at all.
        tv_age_desc.setHighlightColor(Color.TRANSPARENT);
        tv_age_desc.setText(spanString);
        tv_age_desc.setMovementMethod(LinkMovementMethod.getInstance());

        switch_share.setOnCheckedChangeListener(listenerShare);
        switch_share.setChecked(false);
        tv_share_desc.setText(R.string.gd_agree_to_collect_personal_data);
        gd_yes.setOnClickListener(v -> {
            if (listener != null) {
                // The listener's first parameter means under thirteen, so the age flag is negated:
                // a checked age switch is reported as false.
                listener.onClick(!isAgeOver13, isAgreeToShare);
            }
            cancel();
        });
    }
}
