/*
 * A popup panel where the user picks one of four feedback reasons, optionally types extra text,
 * and sends both to a registered submit listener. The base class's attachContent inflates the
 * layout named in setupLayoutName and then calls bindViews, which finds the four check boxes and
 * the submit button and wires them. The boxes behave as one single-choice group: each change
 * handler unchecks the other three and stores a reason code from 101 to 104 in selectedReason.
 * Submit passes that code and the text to the listener, then dismisses.
 */
package com.evvenix.anzoplayer.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.evvenix.anzoplayer.ResourceIds;

import java.util.List;

public class ErrorReportPanel extends PopupPanel {
	
	public interface ErrorSubmitListener {
		void onSubmit(Integer reason, String desc);
	}

	private List<Error> reportErrors;
	
	private ErrorSubmitListener submitListener;	
	
	CheckBox reasonBox1;
	CheckBox reasonBox2;
	CheckBox reasonBox3;
	CheckBox reasonBox4;
	
	/**
	 * Starts at 101, the first box's code, so submitting without touching any box reports 101. A
	 * handler stores its code on any change, checked or unchecked, so unchecking box 3 still
	 * leaves 103.
	 */
	int selectedReason = 101;

	public ErrorReportPanel(Context context) {
		super(context);
	}

	@Override
	public void setupLayoutName() {
		layoutName = "mediacontroller_error_report";
		
	}

	@Override
	public void bindViews(View container) {
		final EditText otherReason = (EditText)container.findViewById(ResourceIds.Ids.other_reason);
		Button submit = (Button) container.findViewById(ResourceIds.Ids.submit);
		
		reasonBox1 = (CheckBox) container.findViewById(ResourceIds.Ids.feekback_1);
		reasonBox2 = (CheckBox) container.findViewById(ResourceIds.Ids.feekback_2);
		reasonBox3 = (CheckBox) container.findViewById(ResourceIds.Ids.feekback_3);
		reasonBox4 = (CheckBox) container.findViewById(ResourceIds.Ids.feekback_4);

		bindFeedbackListeners();

		submit.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				// With no listener set, the click does nothing and the panel stays open.
				if (submitListener != null) {
					submitListener.onSubmit(selectedReason, otherReason.getText().toString());
					ErrorReportPanel.this.dismiss();
				}
			}
		});
	}

	private void bindFeedbackListeners() {

		reasonBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Handlers are detached first so the setChecked(false) calls below do not fire the
				// other boxes' handlers, which would overwrite selectedReason and start further
				// unchecking. They are re-attached before the code is stored.
				clearFeedbackListeners();
				reasonBox2.setChecked(false);
				reasonBox3.setChecked(false);
				reasonBox4.setChecked(false);
				bindFeedbackListeners();		
				selectedReason = 101;
			}
		});

		reasonBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				clearFeedbackListeners();
				reasonBox1.setChecked(false);
				reasonBox3.setChecked(false);
				reasonBox4.setChecked(false);
				bindFeedbackListeners();				

				selectedReason = 102;
			}
		});

		reasonBox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				clearFeedbackListeners();
				reasonBox2.setChecked(false);
				reasonBox1.setChecked(false);
				reasonBox4.setChecked(false);
				bindFeedbackListeners();				

				selectedReason = 103;
			}
		});

		reasonBox4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				clearFeedbackListeners();	
				reasonBox2.setChecked(false);
				reasonBox3.setChecked(false);
				reasonBox1.setChecked(false);	
				bindFeedbackListeners();	
				
				selectedReason = 104;
			}
		});
	}

	/**
	 * Leaves the boxes with no handlers. bindFeedbackListeners must run afterwards, or the boxes
	 * stop acting as a group.
	 */
	public void clearFeedbackListeners() {
		reasonBox1.setOnCheckedChangeListener(null);
		reasonBox2.setOnCheckedChangeListener(null);
		reasonBox3.setOnCheckedChangeListener(null);
		reasonBox4.setOnCheckedChangeListener(null);

	}

	/**
	 * Shows nothing unless attachContent has set an anchor that is attached to a window.
	 */
	public void showAtCenter() {
		super.show(Gravity.CENTER,0,0);				

	}
	
	public void setOnErrorSubmitListener(ErrorSubmitListener listener){
		this.submitListener = listener;
	}

}
