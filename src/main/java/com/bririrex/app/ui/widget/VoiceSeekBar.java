/*
 * Compound volume control made of a 0 to 100 seek bar with a formatted value label, a sound mute
 * toggle, a hidden mic toggle and minus and plus step buttons. On and off states live as Boolean
 * tags on the toggle buttons. One shared VoiceSeekBarClickListener and a
 * VoiceSeekBarChangeListener handle input, and both are given this view.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkConfig;

public class VoiceSeekBar extends LinearLayout {
	private Context context;
	private View rootView;
	private TextView valueText;
	private SeekBar seekBar;
	private ImageView micButton;
	private ImageView soundButton;
	private ImageView minusButton;
	private ImageView plusButton;
	private int currentVoice = 0;
	private String formatPattern;
	private View.OnClickListener clickListener;
	ValueListener voiceChangeListener;
	TrackingListener seekBarCallback;

	public void setSeekBarCallback(TrackingListener seekBarCallback) {
		this.seekBarCallback = seekBarCallback;
	}

	public VoiceSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as root attaches the layout as children, so rootView is this view itself.
		rootView = inflater.inflate(
				SdkConfig.isCustomProduct() ? R.layout.voice_seekbar_custom
						: R.layout.voice_seekbar, this);
		// Views must be found before listeners are bound to them.
		initViews();
		bindListeners();
	}

	private void initViews() {
		formatPattern = context.getString(R.string.voice_value_format);
		valueText = (TextView) rootView
				.findViewById(R.id.voice_seek_title_value);
		seekBar = (SeekBar) rootView.findViewById(R.id.voice_seek_bar);
		soundButton = (ImageView) rootView.findViewById(R.id.voice_seek_sound);
		micButton = (ImageView) rootView.findViewById(R.id.voice_seek_mic);
		minusButton = (ImageView) rootView.findViewById(R.id.voice_seek_minus);
		plusButton = (ImageView) rootView.findViewById(R.id.voice_seek_plus);
		seekBar.setMax(100);
		showVolumeText(currentVoice);
		// Both toggles start on without any background being set here; the mic button stays
		// hidden.
		soundButton.setTag(true);
		micButton.setTag(true);
		micButton.setVisibility(View.GONE);
	}

	private void bindListeners() {
		seekBar.setOnSeekBarChangeListener(new VoiceSeekBarChangeListener(this));
		clickListener = new VoiceSeekBarClickListener(this);
		soundButton.setOnClickListener(clickListener);
		micButton.setOnClickListener(clickListener);
		minusButton.setOnClickListener(clickListener);
		plusButton.setOnClickListener(clickListener);
	}

	final void showVolumeText(int value) {
		valueText.setText(String.format(formatPattern, value));
	}

	final void setStep(boolean isAdd) {
		int current = seekBar.getProgress();
		if (isAdd)
			current++;
		else
			current--;
		// Stepping always unmutes, even when the new value is out of range: at 100, plus gives
		// 101, which is dropped, but sound still turns on.
		setSoundState(true);
		if (current >= 0 && current <= 100)
			seekBar.setProgress(current);
	}

	public int getVoice() {
		// When muted this returns 0, whatever the bar shows.
		if (!isSoundOn())
			return 0;
		return seekBar.getProgress();
	}

	public void setVoice(int volumeValue) {
		seekBar.setProgress(volumeValue);
		// After the update, sound is on exactly when the volume is nonzero: 0 leaves isSoundOn()
		// false, 50 leaves it true.
		if (volumeValue == 0) {
			soundButton.setTag(true);
			updateSoundIcon();
		} else {
			soundButton.setTag(false);
			updateSoundIcon();
		}
	}

	public void setOnVoiceChangeListener(ValueListener listener) {
		voiceChangeListener = listener;
	}

	/**
	 * 
	 * <功能描述> 改变Mic按钮状态
	 * 
	 * @param isOn
	 */
	public void setMicState(boolean isOn) {
		// Same inversion as setSoundState: isMicOn() ends up equal to isOn.
		micButton.setTag(!isOn);
		updateMicIcon();
	}

	/**
	 * 
	 * <功能描述> 改变SoundIcon状态
	 * 
	 * @param isOn
	 */
	public void setSoundState(boolean isOn) {
		// updateSoundIcon inverts the tag after choosing the background, so storing !isOn here
		// leaves isSoundOn() equal to isOn.
		soundButton.setTag(!isOn);
		updateSoundIcon();
	}

	/**
	 * 
	 * <功能描述> 更新mic按钮状态
	 */
	final void updateMicIcon() {
		if (isMicOn()) {
			micButton.setBackgroundResource(R.drawable.mic_on_state_bg);
			micButton.setTag(false);
		} else {
			micButton.setBackgroundResource(R.drawable.mic_off_state_bg);
			micButton.setTag(true);
		}
	}

	/**
	 * 
	 * <功能描述> 更新sound按钮状态
	 */
	final void updateSoundIcon() {
		// The background follows the tag as read here; the tag is then flipped.
		if (isSoundOn()) {
			soundButton.setBackgroundResource(R.drawable.sound_on_state_bg);
			soundButton.setTag(false);
		} else {
			soundButton.setBackgroundResource(R.drawable.sound_off_state_bg);
			soundButton.setTag(true);
		}
	}

	public boolean isSoundOn() {
		return (Boolean) soundButton.getTag();
	}

	public boolean isMicOn() {
		return (Boolean) micButton.getTag();
	}
}
