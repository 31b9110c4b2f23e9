/*
 * Builds list rows for Task objects, reusing recycled rows where possible. The fromActivity tag
 * picks the text: "Taskslist" skips the text views, and "Saved" puts the date from
 * SavedTasksActivity.SavedActivitiesList at the same position into t1. Each row's icon is decoded
 * from the assets images folder using the task's resourceId.
 */
package com.braremex.lndd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braremex.bo.LiveStockActivityClass;
import com.braremex.bo.Task;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class TaskArrayAdapter extends ArrayAdapter<Task> {
	private static final String ASSETS_DIR = "images/";
	private TextView t1;
	private TextView t2;
	private TextView t3;
	private ImageView taskIcon;
	private String fromActivity = "";
	private Context context;
	/**
	 * Each adapter reads its own list, so a new adapter leaves the rows of earlier ones alone.
	 */
	public List<Task> tasks = new ArrayList<Task>();

	public TaskArrayAdapter(Context context, int textViewResourceId,
			List<Task> objects, String fromactivity) {
		super(context, textViewResourceId, objects);
		this.context = context;
		fromActivity = fromactivity;
		// getCount and getItem read this reference rather than a copy, so the caller's list
		// changes show here.
		tasks = objects;
	}

	public int getCount() {
		return this.tasks.size();
	}

	public Task getItem(int index) {
		return this.tasks.get(index);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A recycled row keeps any text from its previous position in views not set below.
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) this.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.tasklistitem, parent, false);
		}

		Task task = getItem(position);

		if (fromActivity.equals("Taskslist") == false) {
			t1 = (TextView) row.findViewById(R.id.t1);
			t2 = (TextView) row.findViewById(R.id.t2);
			t3 = (TextView) row.findViewById(R.id.t3);
			if (fromActivity.equals("Saved"))
			{
				// Requires the static list to match tasks in length and order, or this index goes
				// out of range.
				LiveStockActivityClass activity = SavedTasksActivity.SavedActivitiesList.get(position);
				t1.setText(activity.Date);

			}
		}
		this.taskIcon = (ImageView) row.findViewById(R.id.task_icon);
		this.taskIcon.setVisibility(View.GONE);

		// For resourceId Feeding.png this opens images/Feeding.png.
		String imgFilePath = ASSETS_DIR + task.resourceId;
		try {
			InputStream in = context.getResources().getAssets().open(imgFilePath);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			this.taskIcon.setImageBitmap(bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return row;
	}

}
