/*
 * Turns a list of SeatFindTrainsData into ListView rows, one per train. Each row shows the number
 * and name, departure, arrival and travel times, the weekdays the train runs, and which of eight
 * coach classes are available. The constructor keeps the list and loads the typeface and inflater.
 * getView then either inflates a new row and caches its child views in a ViewHolder on the view's
 * tag, or reuses a recycled row's holder. Each bind resets every day and class box to the off
 * background before painting the item's entries, so a recycled row does not show another train's
 * schedule. Exceptions in construction or binding are printed and not rethrown.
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
import jad.railway.enquiry.classes.SeatFindTrainClassesData;
import jad.railway.enquiry.classes.SeatFindTrainDaysData;
import jad.railway.enquiry.classes.SeatFindTrainsData;

import java.util.ArrayList;

public class SeatFindTrainsAdapter extends BaseAdapter
{

	private Context context;
	SeatFindTrainsData all_apps_data;
	/**
	 * The constructor replaces this empty list with the caller's list itself, not a copy, so
	 * getCount and getItem read whatever that list holds when they run.
	 */
	ArrayList<SeatFindTrainsData> array_all_apps = new ArrayList<SeatFindTrainsData>();
	public LayoutInflater mInflater;
	/**
	 * Loaded once per adapter and applied to the row's text views on every bind.
	 */
	Typeface font_type;

	/**
	 * context is set before it is asked for the inflater. If loading the font from
	 * GlobalAppHelper.font_path throws, the catch runs before mInflater is assigned, so it stays
	 * null and inflating in getView then fails inside that method's own catch.
	 */
	public SeatFindTrainsAdapter(Context con, int resource_id, ArrayList<SeatFindTrainsData> items) 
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
		// The row count is the current size of the caller's list, and an empty list gives zero
		// rows.
		return array_all_apps.size();
	}

	public SeatFindTrainsData getItem(int index) 
	{
		// An index outside the list throws IndexOutOfBoundsException, which getView's catch
		// absorbs.
		return array_all_apps.get(index);
	}

	public long getItemId(int position) 
	{
		// Every row reports id 0, so ids do not tell rows apart.
		return 0L;
	}

	/**
	 * Every call looks up the item by position and rewrites all text and backgrounds, because the
	 * list may hand back a view that last showed a different train.
	 */
	@Override
	public View getView(final int position, View view, ViewGroup parent) 
	{
		ViewHolder holder;
		try
		{
			// A null view means there is no recycled row: inflate the layout and find each child
			// once now, so later binds of this view skip findViewById.
			if (view == null)
			{
				holder = new ViewHolder();
				// No parent is passed, so the row is not attached here; the list adds the returned
				// view itself.
				view = mInflater.inflate(R.layout.trains_between_stations_seat_availability_row, null);
				holder.rel_main_layout=(RelativeLayout)view.findViewById(R.id.trains_betrow_main_layout);
				holder.txt_train_info=(TextView)view.findViewById(R.id.trains_betrow_txt_traininfo);
				holder.lbl_arrival_time=(TextView)view.findViewById(R.id.trains_betrow_lbl_arrival_time);
				holder.lbl_departure_time=(TextView)view.findViewById(R.id.trains_betrow_lbl_departure_time);
				holder.lbl_total_time=(TextView)view.findViewById(R.id.trains_betrow_lbl_travel_time);
				holder.txt_arrival_time=(TextView)view.findViewById(R.id.trains_betrow_txt_arrival_time);
				holder.txt_departure_time=(TextView)view.findViewById(R.id.trains_betrow_txt_departure_time);
				holder.txt_travel_time=(TextView)view.findViewById(R.id.trains_betrow_txt_travel_time);

				holder.rel_day_layout_sunday=(RelativeLayout)view.findViewById(R.id.trains_betrow_rel_sunday);
				holder.rel_day_layout_monday=(RelativeLayout)view.findViewById(R.id.trains_betrow_rel_monday);
				holder.rel_day_layout_tuesday=(RelativeLayout)view.findViewById(R.id.trains_betrow_rel_tuesday);
				holder.rel_day_layout_wednesday=(RelativeLayout)view.findViewById(R.id.trains_betrow_rel_wednesday);
				holder.rel_day_layout_thursday=(RelativeLayout)view.findViewById(R.id.trains_betrow_rel_thursday);
				holder.rel_day_layout_friday=(RelativeLayout)view.findViewById(R.id.trains_betrow_rel_friday);
				holder.rel_day_layout_saturday=(RelativeLayout)view.findViewById(R.id.trains_betrow_rel_saturday);

				holder.txt_sunday=(TextView)view.findViewById(R.id.trains_betrow_txt_sunday);
				holder.txt_monday=(TextView)view.findViewById(R.id.trains_betrow_txt_monday);
				holder.txt_tuesday=(TextView)view.findViewById(R.id.trains_betrow_txt_tuesday);
				holder.txt_wednesday=(TextView)view.findViewById(R.id.trains_betrow_txt_wednesday);
				holder.txt_thursday=(TextView)view.findViewById(R.id.trains_betrow_txt_thursday);
				holder.txt_friday=(TextView)view.findViewById(R.id.trains_betrow_txt_friday);
				holder.txt_saturday=(TextView)view.findViewById(R.id.trains_betrow_txt_saturday);

				holder.rel_coach_layout_fc=(RelativeLayout)view.findViewById(R.id.trains_betrow_rel_fc);
				holder.rel_coach_layout_3e=(RelativeLayout)view.findViewById(R.id.trains_betrow_rel_3e);
				holder.rel_coach_layout_cc=(RelativeLayout)view.findViewById(R.id.trains_betrow_rel_cc);
				holder.rel_coach_layout_sl=(RelativeLayout)view.findViewById(R.id.trains_betrow_rel_sl);
				holder.rel_coach_layout_2s=(RelativeLayout)view.findViewById(R.id.trains_betrow_rel_2s);
				holder.rel_coach_layout_2a=(RelativeLayout)view.findViewById(R.id.trains_betrow_rel_2a);
				holder.rel_coach_layout_3a=(RelativeLayout)view.findViewById(R.id.trains_betrow_rel_3a);
				holder.rel_coach_layout_1a=(RelativeLayout)view.findViewById(R.id.trains_betrow_rel_1a);

				holder.txt_fc=(TextView)view.findViewById(R.id.trains_betrow_txt_fc);
				holder.txt_3e=(TextView)view.findViewById(R.id.trains_betrow_txt_3e);
				holder.txt_cc=(TextView)view.findViewById(R.id.trains_betrow_txt_cc);
				holder.txt_sl=(TextView)view.findViewById(R.id.trains_betrow_txt_sl);
				holder.txt_2s=(TextView)view.findViewById(R.id.trains_betrow_txt_2s);
				holder.txt_2a=(TextView)view.findViewById(R.id.trains_betrow_txt_2a);
				holder.txt_3a=(TextView)view.findViewById(R.id.trains_betrow_txt_3a);
				holder.txt_1a=(TextView)view.findViewById(R.id.trains_betrow_txt_1a);
				// The else branch relies on every view this adapter returns having been tagged
				// here with its holder.
				view.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) view.getTag();
			}

			// The field is overwritten on every call, so it only holds the row bound most recently.
			all_apps_data = getItem(position);

			// All four strings are built before any text is set. If a field is null, trim throws
			// here and no text changes this bind, so a recycled row keeps the previous train's
			// values. For example, train_num "123 " and train_name " Mail" give "123 - Mail".
			String s_train_info=all_apps_data.train_num.trim()+" - "+all_apps_data.train_name.trim();
			String s_train_arrival_time=all_apps_data.train_dest_arrival_time.trim();
			String s_train_departure_time=all_apps_data.train_src_departure_time.trim();
			String s_train_travel_time=all_apps_data.train_travel_time.trim();

			ArrayList<SeatFindTrainDaysData> array_train_days=all_apps_data.array_train_days;
			ArrayList<SeatFindTrainClassesData> array_train_classes=all_apps_data.array_train_classes;
			holder.txt_train_info.setTypeface(font_type);
			holder.lbl_arrival_time.setTypeface(font_type);
			holder.lbl_departure_time.setTypeface(font_type);
			holder.txt_arrival_time.setTypeface(font_type);
			holder.txt_departure_time.setTypeface(font_type);
			holder.txt_travel_time.setTypeface(font_type);

			holder.txt_sunday.setTypeface(font_type);
			holder.txt_monday.setTypeface(font_type);
			holder.txt_tuesday.setTypeface(font_type);
			holder.txt_wednesday.setTypeface(font_type);
			holder.txt_thursday.setTypeface(font_type);
			holder.txt_friday.setTypeface(font_type);
			holder.txt_saturday.setTypeface(font_type);

			holder.txt_fc.setTypeface(font_type);
			holder.txt_3e.setTypeface(font_type);
			holder.txt_cc.setTypeface(font_type);
			holder.txt_sl.setTypeface(font_type);
			holder.txt_2s.setTypeface(font_type);
			holder.txt_2a.setTypeface(font_type);
			holder.txt_3a.setTypeface(font_type);
			holder.txt_1a.setTypeface(font_type);

			holder.txt_train_info.setText(s_train_info);
			holder.txt_arrival_time.setText(s_train_arrival_time);
			holder.txt_departure_time.setText(s_train_departure_time);
			holder.txt_travel_time.setText(s_train_travel_time);


			// Each entry paints only the day whose code it names, so every day starts off, as in a
			// new row, and a day absent from the list does not keep the background the recycled
			// row view last had. Codes are matched after trimming but case-sensitively, so "sun"
			// or "Sunday" matches nothing and leaves that day off.
			for(RelativeLayout day_layout : new RelativeLayout[]{holder.rel_day_layout_sunday,holder.rel_day_layout_monday,holder.rel_day_layout_tuesday,
					holder.rel_day_layout_wednesday,holder.rel_day_layout_thursday,holder.rel_day_layout_friday,holder.rel_day_layout_saturday})
			{
				day_layout.setBackgroundResource(R.drawable.days_off_background);
			}
			// Each trimmed code equals at most one of the seven names, so one entry changes at
			// most one day. If a code repeats, the later entry wins: MON "Y" followed by MON "N"
			// leaves Monday off.
			for(int i=0 ;i<array_train_days.size();i++)
			{
				String s_train_day_code=array_train_days.get(i).train_day_code.trim();

				if(s_train_day_code.equals("SUN"))
				{
					// Only exactly "Y" after trimming turns a day on, so "y", "N" or an empty
					// value all give the off background.
					if((array_train_days.get(i).train_runs.trim()).equals("Y"))
					{
						holder.rel_day_layout_sunday.setBackgroundResource(R.drawable.days_on_background);
					}
					else
					{
						holder.rel_day_layout_sunday.setBackgroundResource(R.drawable.days_off_background);
					}
				}
				else if(s_train_day_code.equals("MON"))
				{
					if((array_train_days.get(i).train_runs.trim()).equals("Y"))
					{
						holder.rel_day_layout_monday.setBackgroundResource(R.drawable.days_on_background);
					}
					else
					{
						holder.rel_day_layout_monday.setBackgroundResource(R.drawable.days_off_background);
					}

				}

				// Using plain if here instead of else if changes nothing, since a code that
				// matched SUN or MON cannot also equal TUE.
				if(s_train_day_code.equals("TUE"))
				{
					if((array_train_days.get(i).train_runs.trim()).equals("Y"))
					{
						holder.rel_day_layout_tuesday.setBackgroundResource(R.drawable.days_on_background);
					}
					else
					{
						holder.rel_day_layout_tuesday.setBackgroundResource(R.drawable.days_off_background);
					}
				}

				if(s_train_day_code.equals("WED"))
				{
					if((array_train_days.get(i).train_runs.trim()).equals("Y"))
					{
						holder.rel_day_layout_wednesday.setBackgroundResource(R.drawable.days_on_background);
					}
					else
					{
						holder.rel_day_layout_wednesday.setBackgroundResource(R.drawable.days_off_background);
					}
				}

				if(s_train_day_code.equals("THU"))
				{
					if((array_train_days.get(i).train_runs.trim()).equals("Y"))
					{
						holder.rel_day_layout_thursday.setBackgroundResource(R.drawable.days_on_background);
					}
					else
					{
						holder.rel_day_layout_thursday.setBackgroundResource(R.drawable.days_off_background);
					}
				}

				if(s_train_day_code.equals("FRI"))
				{
					if((array_train_days.get(i).train_runs.trim()).equals("Y"))
					{
						holder.rel_day_layout_friday.setBackgroundResource(R.drawable.days_on_background);
					}
					else
					{
						holder.rel_day_layout_friday.setBackgroundResource(R.drawable.days_off_background);
					}
				}

				if(s_train_day_code.equals("SAT"))
				{
					if((array_train_days.get(i).train_runs.trim()).equals("Y"))
					{
						holder.rel_day_layout_saturday.setBackgroundResource(R.drawable.days_on_background);
					}
					else
					{
						holder.rel_day_layout_saturday.setBackgroundResource(R.drawable.days_off_background);
					}
				}
			}

			// Classes follow the same rule as days. Only the eight listed codes are drawn, each
			// code sets only its own layout, and an unlisted class stays off.
			for(RelativeLayout coach_layout : new RelativeLayout[]{holder.rel_coach_layout_fc,holder.rel_coach_layout_3e,holder.rel_coach_layout_cc,
					holder.rel_coach_layout_sl,holder.rel_coach_layout_2s,holder.rel_coach_layout_2a,holder.rel_coach_layout_3a,holder.rel_coach_layout_1a})
			{
				coach_layout.setBackgroundResource(R.drawable.days_off_background);
			}
			// For example, classes [SL "Y", 2A "N", XYZ "Y"] turn on only SL. 2A is set off, XYZ
			// matches no branch, and the other six keep the off background from the reset.
			for(int i=0 ;i<array_train_classes.size();i++)
			{
				String s_train_class_code=array_train_classes.get(i).class_code.trim();

				if(s_train_class_code.equals("FC"))
				{
					// Availability uses the same test as days: the trimmed value must be exactly
					// "Y".
					if((array_train_classes.get(i).available.trim()).equals("Y"))
					{
						holder.rel_coach_layout_fc.setBackgroundResource(R.drawable.days_on_background);
					}
					else
					{
						holder.rel_coach_layout_fc.setBackgroundResource(R.drawable.days_off_background);
					}
				}
				else if(s_train_class_code.equals("3E"))
				{
					if((array_train_classes.get(i).available.trim()).equals("Y"))
					{
						holder.rel_coach_layout_3e.setBackgroundResource(R.drawable.days_on_background);
					}
					else
					{
						holder.rel_coach_layout_3e.setBackgroundResource(R.drawable.days_off_background);
					}

				}

				if(s_train_class_code.equals("CC"))
				{
					if((array_train_classes.get(i).available.trim()).equals("Y"))
					{
						holder.rel_coach_layout_cc.setBackgroundResource(R.drawable.days_on_background);
					}
					else
					{
						holder.rel_coach_layout_cc.setBackgroundResource(R.drawable.days_off_background);
					}
				}

				if(s_train_class_code.equals("SL"))
				{
					if((array_train_classes.get(i).available.trim()).equals("Y"))
					{
						holder.rel_coach_layout_sl.setBackgroundResource(R.drawable.days_on_background);
					}
					else
					{
						holder.rel_coach_layout_sl.setBackgroundResource(R.drawable.days_off_background);
					}
				}

				if(s_train_class_code.equals("2S"))
				{
					if((array_train_classes.get(i).available.trim()).equals("Y"))
					{
						holder.rel_coach_layout_2s.setBackgroundResource(R.drawable.days_on_background);
					}
					else
					{
						holder.rel_coach_layout_2s.setBackgroundResource(R.drawable.days_off_background);
					}
				}

				if(s_train_class_code.equals("2A"))
				{
					if((array_train_classes.get(i).available.trim()).equals("Y"))
					{
						holder.rel_coach_layout_2a.setBackgroundResource(R.drawable.days_on_background);
					}
					else
					{
						holder.rel_coach_layout_2a.setBackgroundResource(R.drawable.days_off_background);
					}
				}

				if(s_train_class_code.equals("3A"))
				{
					if((array_train_classes.get(i).available.trim()).equals("Y"))
					{
						holder.rel_coach_layout_3a.setBackgroundResource(R.drawable.days_on_background);
					}
					else
					{
						holder.rel_coach_layout_3a.setBackgroundResource(R.drawable.days_off_background);
					}
				}

				if(s_train_class_code.equals("1A"))
				{
					if((array_train_classes.get(i).available.trim()).equals("Y"))
					{
						holder.rel_coach_layout_1a.setBackgroundResource(R.drawable.days_on_background);
					}
					else
					{
						holder.rel_coach_layout_1a.setBackgroundResource(R.drawable.days_off_background);
					}
				}
			}
		}
		catch(Exception e)
		{
			// Any exception stops binding where it occurred, and the view is returned with only
			// the changes made up to that point.
			e.printStackTrace();
		}
		// If inflation itself threw, view is still the null that was passed in, and null is
		// returned.
		return view;
	}

	/**
	 * Holds one row's child views. Its fields are filled only in getView's null-view branch and
	 * are then reused for every later bind of that row.
	 */
	public class ViewHolder
	{
		RelativeLayout rel_main_layout,rel_day_layout_sunday,rel_day_layout_monday,rel_day_layout_tuesday,rel_day_layout_wednesday,rel_day_layout_thursday,rel_day_layout_friday,rel_day_layout_saturday;
		TextView txt_train_info,lbl_arrival_time,lbl_departure_time,lbl_total_time,txt_arrival_time,txt_departure_time,txt_travel_time;
		TextView txt_sunday,txt_monday,txt_tuesday,txt_wednesday,txt_thursday,txt_friday,txt_saturday;
		RelativeLayout rel_coach_layout_fc,rel_coach_layout_3e,rel_coach_layout_cc,rel_coach_layout_sl,rel_coach_layout_2s,rel_coach_layout_2a,rel_coach_layout_3a,rel_coach_layout_1a;
		TextView txt_fc,txt_3e,txt_cc,txt_sl,txt_2s,txt_2a,txt_3a,txt_1a;
	}
}
