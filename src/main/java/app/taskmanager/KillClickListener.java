package app.taskmanager;

import android.view.View;

import app.control.DialogBuilder;

import com.velretec.valleza.R;

public final class KillClickListener implements View.OnClickListener {

	public final ProcessAdapter adapter;
	public final ProcessInfo process;

	public KillClickListener(ProcessAdapter adapter, ProcessInfo process) {
		this.adapter = adapter;
		this.process = process;
	}

	@Override
	public void onClick(View v) {
		DialogBuilder dialogBuilder =
			new DialogBuilder(adapter.context, adapter, 0);

		// Set before the dialog opens, since onKillResponse reads selectedProcess when the answer
		// arrives.
		adapter.selectedProcess = process;
		dialogBuilder.showDialog(adapter.context.getResources().getString(R.string.task_manager_completion_process),
		                         adapter.context.getResources().getString(R.string.task_manager_want_to_complete_the_process) + ": " +
		                         adapter.selectedProcess.name + "?" );
	}
	
}
