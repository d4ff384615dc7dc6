/*
 * Shows one list row per train search result and opens the fare and seat availability dialogs from
 * each row. getView binds a row from the stored list, setting the header texts and the colour of
 * seven day tiles and eight class tiles. Each row's buttons record the row's position in
 * selected_position and build a dialog. The dialog's spinner listeners turn the chosen entries
 * into codes held in fields. The dialog's Get button copies those codes and the train's fields
 * into static GlobalAppHelper fields, then starts the result activity. The dialogs and their
 * widgets sit in static fields, so any adapter that opens a dialog replaces them.
 */
package jad.railway.enquiry.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import jad.railway.enquiry.DisplayFareActivity;
import jad.railway.enquiry.GlobalAppHelper;
import jad.railway.enquiry.R;
import jad.railway.enquiry.RatingClass;
import jad.railway.enquiry.SeatAvailabilityActivity;
import jad.railway.enquiry.classes.FindTrainClassesData;
import jad.railway.enquiry.classes.FindTrainDaysData;
import jad.railway.enquiry.classes.FindTrainsData;

import java.util.ArrayList;

public class FindTrainsAdapter extends BaseAdapter
{
	/**
	 * Used to inflate rows, load the font and string arrays, and build the dialogs. It is also
	 * cast to Activity when a result screen starts, so it must be an Activity.
	 */
	private Context context;
	/**
	 * Static, so they are shared by every adapter instance. Each GetFareDialog or
	 * GetSeatAvailibityDialog call replaces the one stored here with a newly built dialog.
	 */
	public static Dialog fare_dialog;
	public static Dialog seatavailibility_dialog;

	/**
	 * Static references to the widgets of the latest fare dialog. They are looked up again each
	 * time the dialog is built, so they point at the newest dialog's views.
	 */
	public static Button fare_dialog_btn_get_fare;
	public static Button fare_dialog_btn_cancel;
	public static Spinner fare_dialog_spinner_age;
	public static Spinner fare_dialog_spinner_quota;
	public static TextView fare_dialog_txt_header;
	public static TextView fare_dialog_lbl_age;
	public static TextView fare_dialog_lbl_quota;
	public static String fare_dialog_header;
	/**
	 * Set only by SelectedAge and SelectedFareQuota, and read when Get Fare is clicked. They keep
	 * their last value between dialog openings, because a new dialog does not clear them.
	 */
	String fare_selected_age;
	String fare_selected_quota;
	
	public static Button seatavailibility_dialog_btn_get_availibility;
	public static Button seatavailibility_dialog_btn_cancel;
	public static Spinner seatavailibility_dialog_spinner_class;
	public static Spinner seatavailibility_dialog_spinner_quota;
	public static TextView seatavailibility_dialog_txt_header;
	public static TextView seatavailibility_dialog_lbl_class;
	public static TextView seatavailibility_dialog_lbl_quota;
	public static String seatavailibility_dialog_header;
	/**
	 * Set only by SelectedClass and SelectedSeatAvailabilityQuota. They are read by the Get
	 * Availability click, which copies them into GlobalAppHelper.
	 */
	String seatavailibility_selected_class;
	String seatavailibility_selected_quota;
	
	/**
	 * Rebuilt from the string resources every time the matching dialog opens.
	 */
	ArrayAdapter fare_age_adapter;
	ArrayAdapter fare_quota_adapter;
	
	ArrayAdapter seatavailibility_class_adapter;
	ArrayAdapter seatavailibility_quota_adapter;
	
	/**
	 * The constructor replaces this empty list with the caller's own list reference. Changes the
	 * caller makes to that list are therefore what getCount and getItem see.
	 */
	ArrayList<FindTrainsData> array_all_apps = new ArrayList<FindTrainsData>();
	/**
	 * A scratch field that getView overwrites with the row item it is binding. It does not stay
	 * tied to any one row.
	 */
	FindTrainsData all_apps_data;

	public LayoutInflater mInflater;
	Typeface font_type;
	/**
	 * The row whose button was clicked last. The Get buttons in both dialogs read it to pick the
	 * train, so it must be set before the dialog opens.
	 */
	int selected_position;



	/**
	 * Any exception while loading the font or the inflater is printed and construction still
	 * finishes. textViewResourceId is accepted but not stored.
	 */
	public FindTrainsAdapter(Context context, int textViewResourceId, ArrayList<FindTrainsData> arrayData)
	{
		try
		{
			this.context = context;
			this.array_all_apps = arrayData;
			// The font is loaded once here from the asset path in GlobalAppHelper. That single
			// Typeface is then applied to every row and dialog control.
			font_type = Typeface.createFromAsset(context.getAssets(), GlobalAppHelper.font_path);

			mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	@Override
	public int getCount()
	{
		// The row count is the size of the shared list, so it follows any change the caller makes
		// to that list.
		return array_all_apps.size();
	}

	@Override
	public FindTrainsData getItem(int i)
	{
		// Indexes the list directly. A position outside 0 to size-1 throws
		// IndexOutOfBoundsException.
		return array_all_apps.get(i);
	}

	@Override
	public long getItemId(int i)
	{
		// Every row reports id 0, whatever its position.
		return 0;
	}	

	/**
	 * Any exception while binding is printed, and the view is returned as it stands. A failure
	 * partway through therefore leaves some of the row's controls with the values they had before.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		try	
		{	
			// view holder pattern
			ViewHolder viewHolder;	
			// A null convertView means there is no recycled row, so a new row is inflated and its
			// views are looked up once. Those views are then cached in a ViewHolder.
			if (convertView == null) 
			{
				viewHolder = new ViewHolder();
				// Inflated with a null parent, so the row is not attached here. The ListView adds
				// the returned view itself.
				convertView = mInflater.inflate(R.layout.trains_between_stations_row, null);

				viewHolder.rel_main_layout = (RelativeLayout)convertView.findViewById(R.id.alltrains_row_main_layout);
				viewHolder.txt_train_info = (TextView)convertView.findViewById(R.id.alltrains_row_txt_traininfo);
				viewHolder.lbl_arrival_time = (TextView)convertView.findViewById(R.id.alltrains_row_lbl_arrival_time);
				viewHolder.lbl_departure_time = (TextView)convertView.findViewById(R.id.alltrains_row_lbl_departure_time);
				viewHolder.txt_arrival_time = (TextView)convertView.findViewById(R.id.alltrains_row_txt_arrival_time);
				viewHolder.txt_departure_time = (TextView)convertView.findViewById(R.id.alltrains_row_txt_departure_time);
				viewHolder.txt_travel_time = (TextView)convertView.findViewById(R.id.alltrains_row_txt_travel_time);

				viewHolder.rel_day_layout_sunday = (RelativeLayout)convertView.findViewById(R.id.alltrains_row_rel_sunday);
				viewHolder.rel_day_layout_monday = (RelativeLayout)convertView.findViewById(R.id.alltrains_row_rel_monday);
				viewHolder.rel_day_layout_tuesday = (RelativeLayout)convertView.findViewById(R.id.alltrains_row_rel_tuesday);
				viewHolder.rel_day_layout_wednesday = (RelativeLayout)convertView.findViewById(R.id.alltrains_row_rel_wednesday);
				viewHolder.rel_day_layout_thursday = (RelativeLayout)convertView.findViewById(R.id.alltrains_row_rel_thursday);
				viewHolder.rel_day_layout_friday = (RelativeLayout)convertView.findViewById(R.id.alltrains_row_rel_friday);
				viewHolder.rel_day_layout_saturday = (RelativeLayout)convertView.findViewById(R.id.alltrains_row_rel_saturday);

				viewHolder.txt_sunday = (TextView)convertView.findViewById(R.id.alltrains_row_txt_sunday);
				viewHolder.txt_monday = (TextView)convertView.findViewById(R.id.alltrains_row_txt_monday);
				viewHolder.txt_tuesday = (TextView)convertView.findViewById(R.id.alltrains_row_txt_tuesday);
				viewHolder.txt_wednesday = (TextView)convertView.findViewById(R.id.alltrains_row_txt_wednesday);
				viewHolder.txt_thursday = (TextView)convertView.findViewById(R.id.alltrains_row_txt_thursday);
				viewHolder.txt_friday = (TextView)convertView.findViewById(R.id.alltrains_row_txt_friday);
				viewHolder.txt_saturday = (TextView)convertView.findViewById(R.id.alltrains_row_txt_saturday);

				viewHolder.rel_coach_layout_fc = (RelativeLayout)convertView.findViewById(R.id.alltrains_rel_fc);
				viewHolder.rel_coach_layout_3e = (RelativeLayout)convertView.findViewById(R.id.alltrains_rel_3e);
				viewHolder.rel_coach_layout_cc = (RelativeLayout)convertView.findViewById(R.id.alltrains_rel_cc);
				viewHolder.rel_coach_layout_sl = (RelativeLayout)convertView.findViewById(R.id.alltrains_rel_sl);
				viewHolder.rel_coach_layout_2s = (RelativeLayout)convertView.findViewById(R.id.alltrains_rel_2s);
				viewHolder.rel_coach_layout_2a = (RelativeLayout)convertView.findViewById(R.id.alltrains_rel_2a);
				viewHolder.rel_coach_layout_3a = (RelativeLayout)convertView.findViewById(R.id.alltrains_rel_3a);
				viewHolder.rel_coach_layout_1a = (RelativeLayout)convertView.findViewById(R.id.alltrains_rel_1a);

				viewHolder.txt_fc = (TextView)convertView.findViewById(R.id.alltrains_txt_fc);
				viewHolder.txt_3e = (TextView)convertView.findViewById(R.id.alltrains_txt_3e);
				viewHolder.txt_cc = (TextView)convertView.findViewById(R.id.alltrains_txt_cc);
				viewHolder.txt_sl = (TextView)convertView.findViewById(R.id.alltrains_txt_sl);
				viewHolder.txt_2s = (TextView)convertView.findViewById(R.id.alltrains_txt_2s);
				viewHolder.txt_2a = (TextView)convertView.findViewById(R.id.alltrains_txt_2a);
				viewHolder.txt_3a = (TextView)convertView.findViewById(R.id.alltrains_txt_3a);
				viewHolder.txt_1a = (TextView)convertView.findViewById(R.id.alltrains_txt_1a);

				viewHolder.btn_seat_availability = (Button)convertView.findViewById(R.id.alltrains_row_btn_seatavilability);
				viewHolder.btn_get_fare = (Button)convertView.findViewById(R.id.alltrains_row_btn_getfare);

				// The holder is stored on the row so later reuse can skip every findViewById call.
				convertView.setTag(viewHolder);
			}
			else
			{
				// A recycled row brings back the holder stored by setTag. Every bound value below
				// must be written again so nothing from the earlier train remains.
				viewHolder = (ViewHolder)convertView.getTag();
			}
			// end view holder pattern


			String train_info = "";
			String arrival_time = "";
			String departure_time = "";
			String travel_time = "";
				
			all_apps_data = getItem(position);
			// The number and name are trimmed and joined with " - ". For example, " 12345 " and
			// "Express " become "12345 - Express". A null field throws here, and the outer catch
			// handles it.
			train_info = all_apps_data.train_num.trim() + " - " + all_apps_data.train_name.trim();
			arrival_time = all_apps_data.train_dest_arrival_time.trim();
			departure_time = all_apps_data.train_src_departure_time.trim();
			travel_time = all_apps_data.train_travel_time.trim();
				
			ArrayList<FindTrainDaysData> array_train_days = all_apps_data.array_train_days;
			ArrayList<FindTrainClassesData> array_train_classes = all_apps_data.array_train_classes;

			// set fonts on controls
			viewHolder.txt_train_info.setTypeface(font_type);
			// The font is set again on every bind, including for recycled rows.
			viewHolder.lbl_arrival_time.setTypeface(font_type);
			viewHolder.lbl_departure_time.setTypeface(font_type);
			viewHolder.txt_arrival_time.setTypeface(font_type);
			viewHolder.txt_departure_time.setTypeface(font_type);
			viewHolder.txt_travel_time.setTypeface(font_type);
			
			viewHolder.txt_sunday.setTypeface(font_type);
			viewHolder.txt_monday.setTypeface(font_type);
			viewHolder.txt_tuesday.setTypeface(font_type);
			viewHolder.txt_wednesday.setTypeface(font_type);
			viewHolder.txt_thursday.setTypeface(font_type);
			viewHolder.txt_friday.setTypeface(font_type);
			viewHolder.txt_saturday.setTypeface(font_type);
			
			viewHolder.txt_fc.setTypeface(font_type);
			viewHolder.txt_3e.setTypeface(font_type);
			viewHolder.txt_cc.setTypeface(font_type);
			viewHolder.txt_sl.setTypeface(font_type);
			viewHolder.txt_2s.setTypeface(font_type);
			viewHolder.txt_2a.setTypeface(font_type);
			viewHolder.txt_3a.setTypeface(font_type);
			viewHolder.txt_1a.setTypeface(font_type);

			viewHolder.btn_seat_availability.setTypeface(font_type);
			viewHolder.btn_get_fare.setTypeface(font_type);
			// end set fonts

			
			viewHolder.txt_train_info.setText(train_info);
			// Arrival, departure and travel time are shown as the trimmed strings from the item,
			// with no parsing.
			viewHolder.txt_arrival_time.setText(arrival_time);
			viewHolder.txt_departure_time.setText(departure_time);
			viewHolder.txt_travel_time.setText(travel_time);
			
			// days of train runs or not
			// Every day starts off, as in a new row, so a recycled row does not keep the colour
			// of the train shown there before.
			for(RelativeLayout day_layout : new RelativeLayout[]{viewHolder.rel_day_layout_sunday, viewHolder.rel_day_layout_monday, viewHolder.rel_day_layout_tuesday,
					viewHolder.rel_day_layout_wednesday, viewHolder.rel_day_layout_thursday, viewHolder.rel_day_layout_friday, viewHolder.rel_day_layout_saturday})
			{
				day_layout.setBackgroundResource(R.drawable.days_off_background);
			}
			// The list is walked in order. If a day code appears twice, the later entry's flag
			// decides the tile's colour.
			for(int i = 0; i < array_train_days.size(); i++)
			{
				// A day tile changes only when its code appears in the list; a day with no entry
				// stays off. A code other than the seven listed changes nothing.
				String day = array_train_days.get(i).train_day_code.trim();

				// sunday
				if(day.equals("SUN"))
				{
					// Only an exact "Y" after trimming turns the tile on. For example, " Y "
					// counts as on, but "y" or "N" counts as off.
					if(array_train_days.get(i).train_runs.trim().equals("Y"))
					{
						viewHolder.rel_day_layout_sunday.setBackgroundResource(R.drawable.days_on_background);
					}
					else
					{
						viewHolder.rel_day_layout_sunday.setBackgroundResource(R.drawable.days_off_background);
					}
				}
				// monday
				else if(day.equals("MON"))
				{
					if(array_train_days.get(i).train_runs.trim().equals("Y"))
					{
						viewHolder.rel_day_layout_monday.setBackgroundResource(R.drawable.days_on_background);
					}
					else
					{
						viewHolder.rel_day_layout_monday.setBackgroundResource(R.drawable.days_off_background);
					}
				}

				// tuesday
				if(day.equals("TUE"))
				{
					if(array_train_days.get(i).train_runs.trim().equals("Y"))
					{
						viewHolder.rel_day_layout_tuesday.setBackgroundResource(R.drawable.days_on_background);
					}
					else
					{
						viewHolder.rel_day_layout_tuesday.setBackgroundResource(R.drawable.days_off_background);
					}
				}

				// wednesday
				if(day.equals("WED"))
				{
					if(array_train_days.get(i).train_runs.trim().equals("Y"))
					{
						viewHolder.rel_day_layout_wednesday.setBackgroundResource(R.drawable.days_on_background);
					}
					else
					{
						viewHolder.rel_day_layout_wednesday.setBackgroundResource(R.drawable.days_off_background);
					}
				}

				// thursday
				if(day.equals("THU"))
				{
					if(array_train_days.get(i).train_runs.trim().equals("Y"))
					{
						viewHolder.rel_day_layout_thursday.setBackgroundResource(R.drawable.days_on_background);
					}
					else
					{
						viewHolder.rel_day_layout_thursday.setBackgroundResource(R.drawable.days_off_background);
					}
				}

				// friday
				if(day.equals("FRI"))
				{
					if(array_train_days.get(i).train_runs.trim().equals("Y"))
					{
						viewHolder.rel_day_layout_friday.setBackgroundResource(R.drawable.days_on_background);
					}
					else
					{
						viewHolder.rel_day_layout_friday.setBackgroundResource(R.drawable.days_off_background);
					}
				}

				// saturday
				if(day.equals("SAT"))
				{
					if(array_train_days.get(i).train_runs.trim().equals("Y"))
					{
						viewHolder.rel_day_layout_saturday.setBackgroundResource(R.drawable.days_on_background);
					}
					else
					{
						viewHolder.rel_day_layout_saturday.setBackgroundResource(R.drawable.days_off_background);
					}
				}

			}
			// end days of train runs or not

			
			// check available classes on train
			for(RelativeLayout coach_layout : new RelativeLayout[]{viewHolder.rel_coach_layout_fc, viewHolder.rel_coach_layout_3e, viewHolder.rel_coach_layout_cc,
					viewHolder.rel_coach_layout_sl, viewHolder.rel_coach_layout_2s, viewHolder.rel_coach_layout_2a, viewHolder.rel_coach_layout_3a, viewHolder.rel_coach_layout_1a})
			{
				// All eight class tiles are reset before the loop, using the same drawable as the
				// day tiles. This stops a recycled row from keeping the classes of an earlier
				// train.
				coach_layout.setBackgroundResource(R.drawable.days_off_background);
			}
			// The list is walked in order. If a class code is repeated, its last entry decides the
			// tile's colour.
			for(int i = 0; i < array_train_classes.size(); i++)
			{
				// Class tiles follow the same rule as the days. An exact "Y" shows the on
				// background, anything else shows off, and a class absent from the list stays
				// off.
				String class_code = array_train_classes.get(i).class_code.trim();

				//------------------------- first class
				if(class_code.equals("FC"))
				{
					// For example, an entry with class_code "FC" and available "Y" turns the FC
					// tile on. The same entry with available "N" leaves it off.
					if(array_train_classes.get(i).available.trim().equals("Y"))
					{
						viewHolder.rel_coach_layout_fc.setBackgroundResource(R.drawable.days_on_background);
					}
					else
					{
						viewHolder.rel_coach_layout_fc.setBackgroundResource(R.drawable.days_off_background);
					}
				}
				//------------------------- 3E class
				else if(class_code.equals("3E"))
				{
					if(array_train_classes.get(i).available.trim().equals("Y"))
					{
						viewHolder.rel_coach_layout_3e.setBackgroundResource(R.drawable.days_on_background);
					}
					else
					{
						viewHolder.rel_coach_layout_3e.setBackgroundResource(R.drawable.days_off_background);
					}
				}
				//------------------------- cc class
				if(class_code.equals("CC"))
				{
					if(array_train_classes.get(i).available.trim().equals("Y"))
					{
						viewHolder.rel_coach_layout_cc.setBackgroundResource(R.drawable.days_on_background);
					}
					else
					{
						viewHolder.rel_coach_layout_cc.setBackgroundResource(R.drawable.days_off_background);
					}
				}
				//------------------------- sl class
				if(class_code.equals("SL"))
				{
					if(array_train_classes.get(i).available.trim().equals("Y"))
					{
						viewHolder.rel_coach_layout_sl.setBackgroundResource(R.drawable.days_on_background);
					}
					else
					{
						viewHolder.rel_coach_layout_sl.setBackgroundResource(R.drawable.days_off_background);
					}
				}
				//------------------------- 2S class
				if(class_code.equals("2S"))
				{
					if(array_train_classes.get(i).available.trim().equals("Y"))
					{
						viewHolder.rel_coach_layout_2s.setBackgroundResource(R.drawable.days_on_background);
					}
					else
					{
						viewHolder.rel_coach_layout_2s.setBackgroundResource(R.drawable.days_off_background);
					}
				}
				//------------------------- 2A class
				if(class_code.equals("2A"))
				{
					if(array_train_classes.get(i).available.trim().equals("Y"))
					{
						viewHolder.rel_coach_layout_2a.setBackgroundResource(R.drawable.days_on_background);
					}
					else
					{
						viewHolder.rel_coach_layout_2a.setBackgroundResource(R.drawable.days_off_background);
					}
				}
				//------------------------- 3A class
				if(class_code.equals("3A"))
				{
					if(array_train_classes.get(i).available.trim().equals("Y"))
					{
						viewHolder.rel_coach_layout_3a.setBackgroundResource(R.drawable.days_on_background);
					}
					else
					{
						viewHolder.rel_coach_layout_3a.setBackgroundResource(R.drawable.days_off_background);
					}
				}
				//------------------------- 1A class
				if(class_code.equals("1A"))
				{
					if(array_train_classes.get(i).available.trim().equals("Y"))
					{
						viewHolder.rel_coach_layout_1a.setBackgroundResource(R.drawable.days_on_background);
					}
					else
					{
						viewHolder.rel_coach_layout_1a.setBackgroundResource(R.drawable.days_off_background);
					}
				}

			}


			//----------------------------------------- implement click listener on button
			// seat availability button
			viewHolder.btn_seat_availability.setOnClickListener(new OnClickListener() 
			{
				// position is the final parameter captured when the row was bound. The listener is
				// set again on every bind, so a recycled row opens the dialog for the train it now
				// shows.
				public void onClick(View v)
				{
					// Must be stored before the dialog is built, because the dialog's Get button
					// reads selected_position later to choose the train.
					selected_position = position;
					GetSeatAvailibityDialog();
				}
			});
			//------------
			// get fare button
			viewHolder.btn_get_fare.setOnClickListener(new OnClickListener() 
			{
				public void onClick(View v)
				{
					selected_position = position;
					GetFareDialog();
				}
			});
			//---------------------------------
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		// The same view is returned whether it was just inflated or recycled.
		return convertView;
	}

	// holder object
	public class ViewHolder 
	{
		/**
		 * ViewHolder is an inner, non-static class, so each holder also keeps a reference to its
		 * adapter. It only caches view lookups and holds no data of its own.
		 */
		RelativeLayout rel_main_layout;

		TextView txt_train_info;
		TextView lbl_arrival_time;
		TextView lbl_departure_time;
		TextView txt_arrival_time;
		TextView txt_departure_time;
		TextView txt_travel_time;
		
		TextView txt_sunday;
		TextView txt_monday;
		TextView txt_tuesday;
		TextView txt_wednesday;
		TextView txt_thursday;
		TextView txt_friday;
		TextView txt_saturday;
		
		TextView txt_fc;
		TextView txt_3e;
		TextView txt_cc;
		TextView txt_sl;
		TextView txt_2s;
		TextView txt_2a;
		TextView txt_3a;
		TextView txt_1a;

		RelativeLayout rel_coach_layout_fc;
		RelativeLayout rel_coach_layout_3e;
		RelativeLayout rel_coach_layout_cc;
		RelativeLayout rel_coach_layout_sl;
		RelativeLayout rel_coach_layout_2s;
		RelativeLayout rel_coach_layout_2a;
		RelativeLayout rel_coach_layout_3a;
		RelativeLayout rel_coach_layout_1a;
		
		RelativeLayout rel_day_layout_sunday;
		RelativeLayout rel_day_layout_monday;
		RelativeLayout rel_day_layout_tuesday;
		RelativeLayout rel_day_layout_wednesday;
		RelativeLayout rel_day_layout_thursday;
		RelativeLayout rel_day_layout_friday;
		RelativeLayout rel_day_layout_saturday;

		Button btn_seat_availability;
		Button btn_get_fare;
	}	

	// -------------------------------- fare dialog
	private void GetFareDialog()
	{
		// A new dialog is built on every click, and the static fields are pointed at its views.
		fare_dialog = new Dialog(context, R.style.TransparentBackground);
		// Android requires window features to be requested before the content view is set, so this
		// call must stay before setContentView.
		fare_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		fare_dialog.setContentView(R.layout.dialog_get_fare);

		fare_dialog_btn_get_fare = (Button)fare_dialog.findViewById(R.id.faredialog_btn_getfare);
		fare_dialog_btn_cancel = (Button)fare_dialog.findViewById(R.id.faredialog_btn_cancel);
		fare_dialog_txt_header = (TextView)fare_dialog.findViewById(R.id.faredialog_txt_header);
		fare_dialog_lbl_age = (TextView)fare_dialog.findViewById(R.id.faredialog_lbl_age);
		fare_dialog_lbl_quota = (TextView)fare_dialog.findViewById(R.id.faredialog_lbl_quota);
		
		fare_dialog_spinner_age = (Spinner)fare_dialog.findViewById(R.id.faredialog_spinner_age);
		fare_dialog_spinner_quota = (Spinner)fare_dialog.findViewById(R.id.faredialog_spinner_quota);
		
		// age drop down
		fare_age_adapter = ArrayAdapter.createFromResource(context,R.array.age_array, R.layout.spinner_item);
		// The age choices come straight from the age_array resource. SelectedAge later reads the
		// same array by the spinner position.
		fare_dialog_spinner_age.setAdapter(fare_age_adapter);
		
		// quota  drop down
		fare_quota_adapter = ArrayAdapter.createFromResource(context,R.array.quota_array, R.layout.spinner_item);
		fare_dialog_spinner_quota.setAdapter(fare_quota_adapter);
		
		
		// set controls text font
		fare_dialog_btn_get_fare.setTypeface(font_type);
		fare_dialog_btn_cancel.setTypeface(font_type);
		fare_dialog_txt_header.setTypeface(font_type);
		fare_dialog_lbl_age.setTypeface(font_type);
		fare_dialog_lbl_quota.setTypeface(font_type);

		// set fare dialog label
		fare_dialog_header = "Get Fare";
		// The header text is set in code rather than taken from the layout.
		fare_dialog_txt_header.setText(fare_dialog_header);

		// age spinner click listener
		fare_dialog_spinner_age.setOnItemSelectedListener(new OnItemSelectedListener()
		{
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		    {  
		    	// Each selection replaces fare_selected_age with the code that SelectedAge derives
		    	// from the chosen label.
		    	SelectedAge();
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> arg0) {
		    }    
		});
		
		// fare quota spinner click listener
		fare_dialog_spinner_quota.setOnItemSelectedListener(new OnItemSelectedListener()
		{
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		    {  
		    	// Each selection replaces fare_selected_quota with the text of the chosen entry
		    	// before its first "-".
		    	SelectedFareQuota();
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> arg0) {
		    }    
		});
		
		//------------------- Get Fare button
		fare_dialog_btn_get_fare.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				// current_date starts empty, so the branch below runs on every click and always
				// fetches the date.
				String current_date = "";

				// get current date and time from Rating class
				if(current_date.length() == 0)
				{
					// GetCurrentDateTime must run before current_date is read, because the date is
					// taken from the static field RatingClass.current_date.
					RatingClass.GetCurrentDateTime();
					current_date = RatingClass.current_date;
				}

				// fill fare data for display fare screen
				GlobalAppHelper.fare_train_number = array_all_apps.get(selected_position).train_num.trim();
				// The train fields come from the row at selected_position. The age and quota come
				// from whatever the spinner listeners stored last.
				GlobalAppHelper.fare_source_station = array_all_apps.get(selected_position).from_station_code.trim();
				GlobalAppHelper.fare_destination_station =array_all_apps.get(selected_position).to_station_code.trim();
				GlobalAppHelper.fare_date_of_journey =current_date.trim(); 
				GlobalAppHelper.fare_age =fare_selected_age;
				GlobalAppHelper.fare_quota =fare_selected_quota;
				// The full quota entry is taken from quota_array by the spinner's current
				// position. fare_quota, by contrast, holds only the part before "-".
				GlobalAppHelper.fare_quota_fullname = context.getResources().getStringArray(R.array.quota_array)[fare_dialog_spinner_quota.getSelectedItemPosition()];

				// The globals are filled before the screen is launched. The dialog is closed only
				// after startActivity has been called.
				FareDisplayScreen();
				fare_dialog.dismiss();
			}
		});

		//------------------- Cancel button
		fare_dialog_btn_cancel.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				// Closes the dialog without touching the stored selections or any GlobalAppHelper
				// field.
				fare_dialog.dismiss();
			}
		});


		// The dialog is shown only after every listener has been attached.
		fare_dialog.show();
	}
	// -------------------------------- end fare dialog


	// -------------------------------- seat availibility dialog
	private void GetSeatAvailibityDialog()
	{
		// Built fresh on each button click, as in GetFareDialog. The static fields are replaced
		// with this dialog's views.
		seatavailibility_dialog = new Dialog(context, R.style.TransparentBackground);
		seatavailibility_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		seatavailibility_dialog.setContentView(R.layout.dialog_get_seat_availability);

		seatavailibility_dialog_btn_get_availibility = (Button)seatavailibility_dialog.findViewById(R.id.seatdialog_btn_getavailability);
		seatavailibility_dialog_btn_cancel = (Button)seatavailibility_dialog.findViewById(R.id.seatdialog_btn_cancel);
		seatavailibility_dialog_txt_header = (TextView)seatavailibility_dialog.findViewById(R.id.seatdialog_txt_header);
		seatavailibility_dialog_lbl_class = (TextView)seatavailibility_dialog.findViewById(R.id.seatdialog_lbl_class);
		seatavailibility_dialog_lbl_quota = (TextView)seatavailibility_dialog.findViewById(R.id.seatdialog_lbl_quota);
		
		seatavailibility_dialog_spinner_class = (Spinner)seatavailibility_dialog.findViewById(R.id.seatdialog_spinner_class);
		seatavailibility_dialog_spinner_quota = (Spinner)seatavailibility_dialog.findViewById(R.id.seatdialog_spinner_quota);
		
		// class  drop down
		seatavailibility_class_adapter = ArrayAdapter.createFromResource(context,R.array.class_array, R.layout.spinner_item);
		// The class choices come from class_array. SelectedClass reads the same array by the
		// spinner position.
		seatavailibility_dialog_spinner_class.setAdapter(seatavailibility_class_adapter);
		
		// quota  drop down
		seatavailibility_quota_adapter = ArrayAdapter.createFromResource(context,R.array.quota_array, R.layout.spinner_item);
		seatavailibility_dialog_spinner_quota.setAdapter(seatavailibility_quota_adapter);

		
		// set controls text font
		seatavailibility_dialog_btn_get_availibility.setTypeface(font_type);
		seatavailibility_dialog_btn_cancel.setTypeface(font_type);
		seatavailibility_dialog_txt_header.setTypeface(font_type);
		seatavailibility_dialog_lbl_class.setTypeface(font_type);
		seatavailibility_dialog_lbl_quota.setTypeface(font_type);

		// set seat availibility dialog label
		seatavailibility_dialog_header = "Get Seat Availibility";
		// The header is set in code here as well.
		seatavailibility_dialog_txt_header.setText(seatavailibility_dialog_header);

		
		// class spinner click listener
		seatavailibility_dialog_spinner_class.setOnItemSelectedListener(new OnItemSelectedListener()
		{
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		    {  
		    	// Each selection stores the class code taken from the chosen entry.
		    	SelectedClass();
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> arg0) {
		    }    
		});
		
		// quota spinner click listener
		seatavailibility_dialog_spinner_quota.setOnItemSelectedListener(new OnItemSelectedListener()
		{
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		    {  
		    	// Each selection stores the quota code taken from the chosen entry.
		    	SelectedSeatAvailabilityQuota();
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> arg0) {
		    }    
		});
		
		//------------------- Get available button
		seatavailibility_dialog_btn_get_availibility.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				// Starts empty, so the date is fetched from RatingClass on every click.
				String current_date = "";

				// get current date and time from Rating class
				if(current_date.length() == 0)
				{
					// Must be called before current_date is read from RatingClass.
					RatingClass.GetCurrentDateTime();
					current_date = RatingClass.current_date;
				}

				// fill seat availablibty data for display seat availability screen
				GlobalAppHelper.seatavailability_train_number = array_all_apps.get(selected_position).train_num.trim();
				// The train number and station codes are trimmed copies of the selected row's
				// fields.
				GlobalAppHelper.seatavailability_source_station = array_all_apps.get(selected_position).from_station_code.trim();
				GlobalAppHelper.seatavailability_destination_station = array_all_apps.get(selected_position).to_station_code.trim();
				GlobalAppHelper.seatavailability_date = current_date.trim();
				// Copies the short codes set by the spinner listeners. Two lines below, the full
				// entries are copied as well.
				GlobalAppHelper.seatavailability_class = seatavailibility_selected_class;
				GlobalAppHelper.seatavailability_quota = seatavailibility_selected_quota;
				// Reads the full class and quota entries by the spinners' current positions,
				// independently of the stored short codes.
				GlobalAppHelper.seatavailability_class_fullname = context.getResources().getStringArray(R.array.class_array)[seatavailibility_dialog_spinner_class.getSelectedItemPosition()];
				GlobalAppHelper.seatavailability_quota_fullname = context.getResources().getStringArray(R.array.quota_array)[seatavailibility_dialog_spinner_quota.getSelectedItemPosition()];
				
				// The globals are set first, then the screen is launched, and the dialog is
				// dismissed last.
				SeatAvailabilityDisplayScreen();
				seatavailibility_dialog.dismiss();
			}
		});

		
		//------------------- Cancel button
		seatavailibility_dialog_btn_cancel.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				seatavailibility_dialog.dismiss();
			}
		});


		// Shown only once the listeners and fonts are in place.
		seatavailibility_dialog.show();
	}
	// -------------------------------- end seat availibility dialog
	
	
	// seat availibility "class" spinner selected listener
	protected void SelectedClass() 
	{
		// first get class from string array
		seatavailibility_selected_class = context.getResources().getStringArray(R.array.class_array)[seatavailibility_dialog_spinner_class.getSelectedItemPosition()];
		// then separate by split and fetch only class
		seatavailibility_selected_class = seatavailibility_selected_class.split("-")[0];

		// Keeps the text before the first "-" and trims it. For example, an entry "3A - text"
		// becomes "3A". An entry with no "-" is kept whole and trimmed.
		seatavailibility_selected_class = seatavailibility_selected_class.trim();
		// Logs the extracted class at error level.
		Log.e("Class :: ", seatavailibility_selected_class);
	}

	
	// seat availibility "quota" spinner selected listener
	protected void SelectedSeatAvailabilityQuota() 
	{
		// first get quota from string array
		seatavailibility_selected_quota = context.getResources().getStringArray(R.array.quota_array)[seatavailibility_dialog_spinner_quota.getSelectedItemPosition()];
		// then separate by split and fetch only quota
		seatavailibility_selected_quota = seatavailibility_selected_quota.split("-")[0];

		// The same split-and-trim rule as for the class. For example, "AB - text" becomes "AB".
		seatavailibility_selected_quota = seatavailibility_selected_quota.trim();
		Log.e("Quota :: ", seatavailibility_selected_quota);
	}

	
	// fare "quota" spinner selected listener
	protected void SelectedFareQuota() 
	{
		// first get quota from string array
		fare_selected_quota = context.getResources().getStringArray(R.array.quota_array)[fare_dialog_spinner_quota.getSelectedItemPosition()];
		// then separate by split and fetch only quota
		fare_selected_quota = fare_selected_quota.split("-")[0];

		// The same split-and-trim rule, applied to the fare dialog's own quota field.
		fare_selected_quota = fare_selected_quota.trim();
		Log.e("Quota :: ", fare_selected_quota);
	}

	
	// fare "age" spinner selected listener
	protected void SelectedAge() 
	{
		// first convert user selected age from string array in code
		fare_selected_age = context.getResources().getStringArray(R.array.age_array)[fare_dialog_spinner_age.getSelectedItemPosition()];
		// Logs the full label before it is mapped.
		Log.e("Age selected position :: ", String.valueOf(fare_selected_age));
		
		// Matches are exact string comparisons. Each of the four listed labels is replaced with a
		// fixed number string; for example, "Child (5 - 11)" becomes "7". Any other label is kept
		// as it stands.
		if(fare_selected_age.equals("Adult (11 - 59)"))
		{
			fare_selected_age = "27";
		}
		else if(fare_selected_age.equals("Child (5 - 11)"))
		{
			fare_selected_age = "7";
		}
		else if(fare_selected_age.equals("Senior Citizen (60 and above)"))
		{
			fare_selected_age = "67";
		}
		else if(fare_selected_age.equals("Senior Citizen Ladies(60 and above)"))
		{
			fare_selected_age = "59";
		}
		
		
		// Trims whatever remains, whether a mapped number or an unmatched label.
		fare_selected_age = fare_selected_age.trim();
		Log.e("Age :: ", fare_selected_age);
		
	}

	
	
	
	/**
	 * If SeatAvailabilityActivity's static reference is set, that activity is finished first. Then
	 * a new one is started, so an earlier result screen is closed before the new one opens.
	 */
	protected void SeatAvailabilityDisplayScreen() 
	{
		// finish or close activity if previosuly open
		if(SeatAvailabilityActivity.seat_availability_activity != null)
			SeatAvailabilityActivity.seat_availability_activity.finish();

		// after finish activity launch new activity
		Intent i = new Intent(context, SeatAvailabilityActivity.class);
		// context is cast to Activity for the slide transition. A context that is not an Activity
		// would throw ClassCastException at that point.
		context.startActivity(i);
		((Activity)context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	
	/**
	 * Does the same for DisplayFareActivity: it finishes the instance held in its static field,
	 * then starts a new one.
	 */
	protected void FareDisplayScreen() 
	{
		// finish or close activity if previosuly open
		if(DisplayFareActivity.display_fare_activity != null)
			DisplayFareActivity.display_fare_activity.finish();

		// after finish activity launch new activity
		Intent i = new Intent(context, DisplayFareActivity.class);
		// The next line casts context to Activity for the transition, so this also needs an
		// Activity context.
		context.startActivity(i);
		((Activity)context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

}
