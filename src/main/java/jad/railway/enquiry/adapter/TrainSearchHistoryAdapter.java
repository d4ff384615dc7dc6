/*
 * Feeds a list view with past train searches, one row per TrainSearchHistoryData, showing source,
 * destination and date in the app font. getView reuses row views through ViewHolder and wires two
 * click handlers on each row. Tapping the detail area copies the text before the first hyphen of
 * each station, plus the date, into static fields of GlobalAppHelper and then opens
 * FindTrainsListActivity. Tapping the clear icon hands the row's row_id to
 * FindTrainsActivity.ConformClearDialog. The list given to the constructor is kept by reference
 * and read again at click time.
 */
package jad.railway.enquiry.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jad.railway.enquiry.FindTrainsActivity;
import jad.railway.enquiry.FindTrainsListActivity;
import jad.railway.enquiry.GlobalAppHelper;
import jad.railway.enquiry.R;
import jad.railway.enquiry.classes.TrainSearchHistoryData;
import jad.railway.enquiry.sqlite.SqliteTrainInquiry;

import java.util.ArrayList;

public class TrainSearchHistoryAdapter extends BaseAdapter{
	
		private Context context;
		Typeface font_type;
		TrainSearchHistoryData all_apps_data;
		SqliteTrainInquiry sqllite_train_inquiry;
		/**
		 * Replaced by the constructor argument, which is stored itself rather than copied, so
		 * getCount and the click handlers see later changes to that list.
		 */
		ArrayList<TrainSearchHistoryData> array_all_apps = new ArrayList<TrainSearchHistoryData>();
		public LayoutInflater mInflater;
		
		public TrainSearchHistoryAdapter(Context context, int resourceId, ArrayList<TrainSearchHistoryData> arrayData) 
		{
			// A failure in any step is only printed and the remaining steps are skipped, so the
			// fields set after it stay null.
			try
			{
				this.context = context;
				this.array_all_apps = arrayData;
				
				//create instances that helps to set font styles of TextViews and Buttons
				font_type = Typeface.createFromAsset(context.getAssets(), GlobalAppHelper.font_path);
				
				//create instances for Sqllite Helper methods
				sqllite_train_inquiry = new SqliteTrainInquiry(context);
				sqllite_train_inquiry.openToRead();
				
				//inflate from xml for other layout.
				mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		@Override
		public int getCount() 
		{
			return array_all_apps.size();
		}

		@Override
		public TrainSearchHistoryData getItem(int position)
		{
			return array_all_apps.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			// Every row reports id 0; rows are told apart by position and, for clearing, by the
			// item's row_id.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{	
			ViewHolder holder;
			try
			{
				// Inflates and looks up the row's views only when no recycled view is given; a
				// recycled view carries its ViewHolder in its tag, so the findViewById calls run
				// once per created row.
				if (convertView == null)
				{
					holder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.train_search_history_row, null);
					
					holder.rel_main_layout = (RelativeLayout)convertView.findViewById(R.id.trainsearch_row_main_layout);
					holder.rel_detail_layout = (RelativeLayout)convertView.findViewById(R.id.trainsearch_row_detail_layout);					
					holder.lbl_source_station = (TextView)convertView.findViewById(R.id.trainsearch_row_lbl_from);
					holder.lbl_destination_station = (TextView)convertView.findViewById(R.id.trainsearch_row_lbl_to);
					holder.lbl_date = (TextView)convertView.findViewById(R.id.trainsearch_row_lbl_date);
					holder.txt_source_station = (TextView)convertView.findViewById(R.id.trainsearch_row_txt_from);
					holder.txt_destination_station = (TextView)convertView.findViewById(R.id.trainsearch_row_txt_to);
					holder.txt_date = (TextView)convertView.findViewById(R.id.trainsearch_row_txt_date);					
					holder.img_clear = (ImageView)convertView.findViewById(R.id.trainsearch_row_clear_icon);					
					convertView.setTag(holder);
				}
				else
				{
					holder = (ViewHolder) convertView.getTag();
				}
				
				// all_apps_data is shared across calls and holds whichever item was bound last;
				// the click handlers read array_all_apps by position instead.
				all_apps_data = getItem(position);
				
				String source_station = all_apps_data.source_station.trim();				
				String destination_station = all_apps_data.destination_station.trim();
				String date = all_apps_data.date.trim();				
				holder.txt_source_station.setTypeface(font_type);
				holder.txt_destination_station.setTypeface(font_type);
				holder.txt_date.setTypeface(font_type);								
				holder.txt_source_station.setText(source_station);
				holder.txt_destination_station.setText(destination_station);
				holder.txt_date.setText(date);				
					
				// Listeners are set again on each bind, so a recycled row acts on its current
				// position; the final position is captured and the item is looked up again at
				// click time.
				holder.rel_detail_layout.setOnClickListener(new View.OnClickListener() 
				{
					public void onClick(View v) 
					{
						String source_station = array_all_apps.get(position).source_station.trim();
						String destination_station = array_all_apps.get(position).destination_station.trim();
						
						// Keeps the trimmed text before the first hyphen, so "ABC - Some Town"
						// becomes "ABC"; a value with no hyphen is kept whole, and an empty value
						// gives an empty string.
						String source_station_parts[] = source_station.split("-");
						source_station = source_station_parts[0].trim();

						String destination_station_parts[] = destination_station.split("-");
						destination_station = destination_station_parts[0].trim();
						
						// The next screen gets the search through these static fields rather than
						// intent extras, so they are set before TrainsListDisplayScreen starts it.
						GlobalAppHelper.findtrain_source_station = source_station;
						GlobalAppHelper.findtrain_destination_station = destination_station;
						GlobalAppHelper.findtrain_date = array_all_apps.get(position).date.trim();
						
						TrainsListDisplayScreen();
					}					
				});
				
				holder.img_clear.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v) 
					{
						// Passes the item's row_id rather than the list position.
						int id = array_all_apps.get(position).row_id;
						DeleteRecord(id);
					}				
				});								
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			// Returns the view even when binding stopped partway through the try block.
			return convertView;
		}
		
		/**
		 * The context has to be an Activity, because the transition override casts it; the started
		 * intent carries no extras.
		 */
		protected void TrainsListDisplayScreen()
		{
			//Load Trains list screen
			Intent i = new Intent(context, FindTrainsListActivity.class);
			context.startActivity(i);			
			((Activity)context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		
		/**
		 * Delegates to FindTrainsActivity.ConformClearDialog with the action tag "clearbyid", a
		 * title, a question and the row id; what happens on confirmation is decided there.
		 */
		protected void DeleteRecord(int id)
		{
			String function = "clearbyid";
			String header = "Clear Data";
			String message = "Are you sure you want to clear this search data?";
			FindTrainsActivity.ConformClearDialog(context, function, header, message, id);
		}
		
		/**
		 * Caches the views found in one inflated row, so getView can rebind a recycled row without
		 * searching its layout again.
		 */
		public class ViewHolder
		{
			RelativeLayout rel_main_layout;
			RelativeLayout rel_detail_layout;			
			TextView lbl_source_station;
			TextView lbl_destination_station;
			TextView lbl_date;
			TextView txt_source_station;
			TextView txt_destination_station;
			TextView txt_date;			
			ImageView img_clear;
		}
}
