package com.braremex.lndd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.List;

/**
 * Spinner of the disease screens that lets the user tick several symptoms in a dialog. The chosen
 * symptoms, joined with ", ", go to DiseaseDataCollectioActivity.symptoms (null while none is
 * chosen), and the spinner shows them, or the prompt when none is chosen.
 */
public class MultiChoiceSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener,
		DialogInterface.OnDismissListener {

	public interface multispinnerListener {
		void onItemschecked(boolean[] checked);
	}

	private String[] symptoms = new String[0];
	private boolean[] checked = new boolean[0];
	private String allText;
	private multispinnerListener listener;

	public MultiChoiceSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The first item is the prompt (the same as allText); the rest are the symptoms, none of them
	 * chosen.
	 */
	public void setItems(List<String> items, String allText, multispinnerListener listener) {
		this.symptoms = items.subList(1, items.size()).toArray(new String[0]);
		this.checked = new boolean[symptoms.length];
		this.allText = allText;
		this.listener = listener;
		showChosen();
	}

	@Override
	public boolean performClick() {
		if (isEnabled()) {
			new AlertDialog.Builder(getContext()).setTitle(allText)
					.setMultiChoiceItems(symptoms, checked, this)
					.setPositiveButton("OK", null)
					.setOnDismissListener(this)
					.show();
		}
		return true;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		checked[which] = isChecked;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		showChosen();
		listener.onItemschecked(checked);
	}

	private void showChosen() {
		StringBuilder chosen = new StringBuilder();
		for (int i = 0; i < symptoms.length; i++) {
			if (checked[i]) {
				chosen.append(chosen.length() > 0 ? ", " : "").append(symptoms[i]);
			}
		}
		DiseaseDataCollectioActivity.symptoms = chosen.length() > 0 ? chosen.toString() : null;
		setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item,
				new String[] { chosen.length() > 0 ? chosen.toString() : allText }));
	}
}
