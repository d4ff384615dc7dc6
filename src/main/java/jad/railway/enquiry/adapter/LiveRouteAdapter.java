/*
 * Binds live-route records to list rows, one row per station, each showing scheduled and actual
 * arrival and departure times and a status. The constructor keeps the caller's list and loads one
 * font and one inflater that all rows share. getCount and getItem read that list directly. getView
 * fills the cached views of a newly inflated or recycled row from the record at that position. It
 * returns the row even when binding stops partway.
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
import jad.railway.enquiry.classes.TrainLiveRouteData;

import java.util.ArrayList;

public class LiveRouteAdapter extends BaseAdapter{
	 private Context context;
	 TrainLiveRouteData all_apps_data;
    public LayoutInflater mInflater;
    Typeface font_type;
    /**
     * The constructor replaces this with the caller's list object, not a copy, so changes the
     * caller makes later show through getCount and getItem.
     */
    ArrayList<TrainLiveRouteData> array_all_apps = new ArrayList<TrainLiveRouteData>();
   
    

    public LiveRouteAdapter(Context ctx, int viewResourceId, ArrayList<TrainLiveRouteData> arrayData)
    {  
      try{
   	   this.context = ctx;
   	   array_all_apps = arrayData;
   	            
         // Loaded once per adapter and shared by every row; if this throws, the catch also skips
         // the next line and leaves mInflater null.
         font_type = Typeface.createFromAsset(this.context.getAssets(), GlobalAppHelper.font_path);
         mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
   	   
      
      }catch (Exception e) {
     	   
     	 e.printStackTrace();  
     	 
      }    
    }	 

	
	@Override
	public int getCount() {
		return array_all_apps.size();
	}

	@Override
	public TrainLiveRouteData getItem(int index) {
		
		// Positions outside 0..getCount()-1 make ArrayList.get throw.
		return array_all_apps.get(index);
		
	}

	@Override
	public long getItemId(int position) {
		// All rows share id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		   ViewHolder holder=null;
    	   try{  
    	       // First-time inflation looks up all twelve views and caches them in the tag;
    	       // recycled rows read them back.
    	       if(convertView==null){
    	           holder = new ViewHolder();
    	                  	          
    	   		// With a null root, LayoutInflater does not apply the layout parameters declared
    	   		// on the row layout's root element.
    	   		convertView = mInflater.inflate(R.layout.live_route_row, null);
    	   	
    	   		//// LAYOUTS
    	   		
    	   		holder.rel_main_layout = (RelativeLayout)convertView.findViewById(R.id.liveroute_row_main_layout);
    	   
    	   		
    	   	   
    	   		
    	   		//// TextView
    	   		
    	   		holder.txt_station_info= (TextView) convertView.findViewById(R.id.liveroute_row_txt_stationinfo);
     	   		holder.lbl_scharrival_time = (TextView) convertView.findViewById(R.id.liveroute_row_lbl_scharrival_time);
     	   		holder.lbl_schdeparture_time = (TextView) convertView.findViewById(R.id.liveroute_row_lbl_schdeparture_time);
     	   		holder.txt_scharrival_time = (TextView) convertView.findViewById(R.id.liveroute_row_txt_scharrival_time);
     	   		holder.txt_schdeparture_time = (TextView) convertView.findViewById(R.id.liveroute_row_txt_schdeparture_time);
     	   		holder.lbl_actarrival_time = (TextView) convertView.findViewById(R.id.liveroute_row_lbl_actarrival_time);
     	   		holder.lbl_actdeparture_time = (TextView) convertView.findViewById(R.id.liveroute_row_lbl_actdeparture_time);
     	   		holder.txt_actarrival_time = (TextView) convertView.findViewById(R.id.liveroute_row_txt_actarrival_time);
     	   		holder.txt_actdeparture_time = (TextView) convertView.findViewById(R.id.liveroute_row_txt_actdeparture_time);
     	   		// Like the other lbl_ views, lbl_status only gets the font; its text comes from
     	   		// the layout.
     	   		holder.lbl_status = (TextView) convertView.findViewById(R.id.liveroute_row_lbl_status);
     	   		holder.txt_status = (TextView) convertView.findViewById(R.id.liveroute_row_txt_status);
     	   	
     	   		
     	   		
    	   		
 		
    	   		convertView.setTag(holder);
    	   	
    	       }else {
    	            holder = (ViewHolder) convertView.getTag();
    	       }
    	      
    	      
              // Stored in a field shared by all rows, so it ends up holding the record of the last
              // row bound.
              all_apps_data = getItem(position);
             
             
              // All eleven text views get the font on every bind, before any field is read, so a
              // record with a null field still gets the font.
              holder.txt_station_info.setTypeface(font_type);
              holder.lbl_scharrival_time.setTypeface(font_type);
      	      holder.lbl_schdeparture_time.setTypeface(font_type);
      	      holder.txt_scharrival_time.setTypeface(font_type);
      	      holder.txt_schdeparture_time.setTypeface(font_type);
      	      holder.lbl_actarrival_time.setTypeface(font_type);
      	      holder.lbl_actdeparture_time.setTypeface(font_type);
      	      holder.txt_actarrival_time.setTypeface(font_type);
      	      holder.txt_actdeparture_time.setTypeface(font_type);
      	      holder.lbl_status.setTypeface(font_type);
      	      holder.txt_status.setTypeface(font_type);
             
    	      // Each trim throws on a null field, and the catch then skips every setText below, so
    	      // a recycled row keeps the previous station's texts.
    	      String station_info = (all_apps_data.station_info.trim());
    	      String sch_arrival_time = (all_apps_data.train_sch_arr_time.trim());
    	      String sch_departure_time = (all_apps_data.train_sch_dept_time.trim());
    	      String act_arrival_time = (all_apps_data.train_act_arr_time.trim());
    	      String act_departure_time = (all_apps_data.train_act_dept_time.trim());
    	      String status = (all_apps_data.status.trim());
    	     
    	            
    	     
    	      
    	      holder.txt_station_info.setText(station_info);
    	   holder.txt_scharrival_time.setText(sch_arrival_time);
    	   holder.txt_schdeparture_time.setText(sch_departure_time);
    	   holder.txt_actarrival_time.setText(act_arrival_time);
    	   holder.txt_actdeparture_time.setText(act_departure_time);
    	   // The status text is only trimmed before display.
    	   holder.txt_status.setText(status);
             

    	  }catch (Exception e) {
    		  
    		  e.printStackTrace();
    		  
    	  }
              
		
		// The row is returned even when the bind above was cut short by a caught exception.
		return convertView;
		    
	}

	public class ViewHolder 
	{
 	
 			RelativeLayout rel_main_layout;
 			
 			TextView txt_station_info,lbl_scharrival_time,lbl_schdeparture_time,txt_scharrival_time,txt_schdeparture_time,
		        lbl_actarrival_time,lbl_actdeparture_time,txt_actarrival_time,txt_actdeparture_time,lbl_status,txt_status;
 		
	}
}
