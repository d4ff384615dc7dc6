/*
 * Binds a list of TrainRoutesData to ListView rows, one per stop, showing station code and name,
 * scheduled arrival and departure, and halt length in minutes. The constructor keeps the caller's
 * list and loads the typeface and inflater. getView inflates route_list_row and caches its views
 * in a ViewHolder on the tag, or reuses a recycled row's holder, then rewrites every text from the
 * item at that position.
 */
package jad.railway.enquiry.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jad.railway.enquiry.GlobalAppHelper;
import jad.railway.enquiry.R;
import jad.railway.enquiry.classes.TrainRoutesData;

import java.util.ArrayList;

public class TrainRouteAdapter extends BaseAdapter
{
	private Context context;
	TrainRoutesData all_apps_data;
	ArrayList<TrainRoutesData> array_all_apps = new ArrayList<TrainRoutesData>();
	public LayoutInflater mInflater;
	Typeface font_type;

	/**
	 * If loading the font throws, the catch runs before mInflater is assigned, so it stays null
	 * and later inflation fails inside getView's catch.
	 */
	public TrainRouteAdapter(Context con, int resource_id, ArrayList<TrainRoutesData> items) 
	{
		try
		{
			this.context = con;
			this.array_all_apps=items;
			font_type = Typeface.createFromAsset(con.getAssets(), GlobalAppHelper.font_path);
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}
		catch (Exception e) {
			e.printStackTrace();	
		}

	}
	public int getCount() 
	{
		return array_all_apps.size();
	}

	public TrainRoutesData getItem(int index) 
	{
		return array_all_apps.get(index);
	}

	public long getItemId(int position) 
	{
		// Every stop reports id 0.
		return 0L;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) 
	{
		ViewHolder holder;
		try
		{
			// Child views are looked up only when a new row is inflated; recycled rows take the
			// holder from their tag.
			if (view == null)
			{
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.route_list_row, null);
				holder.rel_main_layout=(RelativeLayout)view.findViewById(R.id.route_row_main_layout);
				holder.txt_station_info=(TextView)view.findViewById(R.id.route_row_txt_stationinfo);
				holder.lbl_scharrival_time=(TextView)view.findViewById(R.id.route_row_lbl_arrival_time);
				holder.txt_scharrival_time=(TextView)view.findViewById(R.id.route_row_txt_arrival_time);
				holder.lbl_schdeparture_time=(TextView)view.findViewById(R.id.route_row_lbl_departure_time);
				holder.txt_schdeparture_time=(TextView)view.findViewById(R.id.route_row_txt_departure_time);
				holder.lbl_halt_time=(TextView)view.findViewById(R.id.route_row_lbl_halt_time);
				holder.txt_halt_time=(TextView)view.findViewById(R.id.route_row_txt_halt_time);

				view.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) view.getTag();
			}

			all_apps_data = getItem(position);

			holder.txt_station_info.setTypeface(font_type);
			holder.lbl_scharrival_time.setTypeface(font_type);
			holder.txt_scharrival_time.setTypeface(font_type);
			holder.lbl_schdeparture_time.setTypeface(font_type);
			holder.txt_schdeparture_time.setTypeface(font_type);
			holder.lbl_halt_time.setTypeface(font_type);
			holder.txt_halt_time.setTypeface(font_type);

			// All strings are built before any text is set, so a null code, name or time throws
			// here and leaves a recycled row showing the previous stop's values.
			String s_station_info=all_apps_data.station_code.trim()+" - "+all_apps_data.station_name.trim();
			String s_scharrival_time=all_apps_data.train_schedule_arrival_time.trim();
			String s_schdeparture_time=all_apps_data.train_schedule_departure_time.trim();
			// halt goes through String.valueOf, so a value of 5 shows as "5 Mins".
			String s_halt=String.valueOf(all_apps_data.halt).trim()+" Mins";


			holder.txt_station_info.setText(s_station_info);
			holder.txt_scharrival_time.setText(s_scharrival_time);
			holder.txt_schdeparture_time.setText(s_schdeparture_time);
			holder.txt_halt_time.setText(s_halt);

		}
		catch(Exception e)
		{
			// The exception is only printed, and the view is returned anyway; it is null if
			// inflation failed.
			e.printStackTrace();
		}
		return view;
	}

	public class ViewHolder
	{
		RelativeLayout rel_main_layout;

		TextView txt_station_info,lbl_scharrival_time,txt_scharrival_time,lbl_schdeparture_time,txt_schdeparture_time,lbl_halt_time,txt_halt_time;

	}
}
