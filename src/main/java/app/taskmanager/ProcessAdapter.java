package app.taskmanager;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import app.network.CommandSender;

import com.velretec.valleza.R;

import java.util.ArrayList;

/**
 * Binds filtered, not sortedList: getItemCount and onBindViewHolder read filtered, so applyFilter must run after every
 * change to sortedList or filter.
 */
public final class ProcessAdapter
extends RecyclerView.Adapter
implements ReplyCallback {

	public final Context context;
	public final SortedList<ProcessInfo> sortedList;
	public final ArrayList<ProcessInfo> filtered = new ArrayList<>();
	public final CommandSender messenger;

	public ProcessInfo selectedProcess;

	public CharSequence filter = "";

	public ProcessAdapter(Context context, ArrayList<ProcessInfo> initial) {
		this.context = context;
		sortedList = new SortedList<>(ProcessInfo.class, new ProcessCallback());
		sortedList.addAll(initial);
		messenger = new CommandSender();
		applyFilter();
	}

	/**
	 * Keeps entries whose name starts with filter, ignoring case, in sortedList index order. An
	 * empty filter keeps all of them, since indexOf("") is 0. With "ch", "Chrome" is kept but
	 * "Launcher" is not.
	 */
	public void applyFilter() {

		filtered.clear();
		
		for (int i = 0; i < sortedList.size(); i ++) {
			ProcessInfo task = sortedList.get(i);	

			if (task.name.toLowerCase().
					indexOf(filter.toString().toLowerCase()) == 0) {
				filtered.add(task);
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
		final View itemView =
				LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_process, parent, false);          
		return new ProcessViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		
		ProcessViewHolder holder = (ProcessViewHolder) viewHolder;
		ProcessInfo task = filtered.get(position);        
		holder.sizeView.setText(task.size);
		holder.titleView.setText(task.name);
		holder.idView.setText(task.id);

		KillClickListener clickListener =
				new KillClickListener(this, task);
		holder.containerView.setOnClickListener(clickListener);
	}

	public void onKillResponse(Message m) {
		Bundle bundle = m.getData();
		
		// Sent only when the reply bundle has ok set; for id 1234 the command is "8|10|1234|".
		if (bundle.getBoolean("ok")) {
			String komand = new StringBuilder("8|")
				.append("10")
				.append("|")
				.append(selectedProcess.id)
				.append("|").toString();

			messenger.send(komand);
		}
	}

	@Override
	public int getItemCount() {
		return filtered.size();
	}

	public static final class ProcessCallback extends SortedList.Callback {

		/**
		 * Orders entries by name, ignoring case.
		 */
		@Override
		public int compare(Object o1, Object o2) {
			ProcessInfo task1 = (ProcessInfo) o1;
			ProcessInfo task2 = (ProcessInfo) o2;
			return String.CASE_INSENSITIVE_ORDER
				.compare(task1.name, task2.name);
		}

		@Override
		public void onInserted(int position, int count) {    }

		@Override
		public void onMoved(int fromPosition, int toPosition) { }

		@Override
		public void onRemoved(int position, int count) { }

		@Override
		public void onChanged(int position, int count) { }

		@Override
		public boolean areContentsTheSame(Object oldItem, Object newItem) {
			return false;
		}

		@Override
		public boolean areItemsTheSame(Object item1, Object item2) {
			return false;
		}
	}
	
	public static final class ProcessViewHolder extends RecyclerView.ViewHolder {
		
		public final TextView titleView;
		public final TextView sizeView;
		public final TextView idView;
		public final View containerView;

		public ProcessViewHolder(View itemView) {
			super(itemView);
			titleView = itemView.findViewById(R.id.tv_process_title);
			idView = itemView.findViewById(R.id.tv_process_id);
			sizeView = itemView.findViewById(R.id.tv_process_size);
			containerView = itemView.findViewById(R.id.process_container);
		}
	}
}
