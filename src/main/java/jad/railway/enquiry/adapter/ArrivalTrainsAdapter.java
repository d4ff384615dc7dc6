/*
 * Binds a list of arrival records to list-view rows, each row showing the train number and name
 * with scheduled and actual arrival and departure times. The constructor keeps the caller's list
 * and loads the font and inflater that every row shares. getCount and getItem read that list
 * directly. getView inflates a row only when no recycled one is offered, caches its views in a
 * ViewHolder stored as the row's tag, and on every call fills those views from the record at the
 * requested position.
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
import jad.railway.enquiry.classes.ArrivalTrainData;

import java.util.ArrayList;

public class ArrivalTrainsAdapter extends BaseAdapter{
	 private Context context;
	 ArrivalTrainData all_apps_data;
     public LayoutInflater mInflater;
     Typeface font_type;
     /**
      * The constructor replaces this with the caller's list object itself, so later changes the
      * caller makes to that list show through getCount and getItem.
      */
     ArrayList<ArrivalTrainData> array_all_apps = new ArrayList<ArrivalTrainData>();
    
     

     public ArrivalTrainsAdapter(Context ctx, int viewResourceId, ArrayList<ArrivalTrainData> arrayData)
     {  
       try{
    	   this.context = ctx;
    	   array_all_apps = arrayData;
    	            
          // The font is loaded before the inflater, so if this asset load throws, the catch below
          // leaves mInflater unset as well.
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
	public ArrivalTrainData getItem(int index) {
		
		// The position must lie in 0..getCount()-1, or ArrayList.get throws.
		return array_all_apps.get(index);
		
	}

	@Override
	public long getItemId(int position) {
		// Every position reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		   ViewHolder holder=null;
     	   try{  
     	       // A null convertView means no recycled row is available; otherwise the holder
     	       // cached on the recycled row's tag is reused, which skips the findViewById lookups.
     	       if(convertView==null){
     	           holder = new ViewHolder();
     	                  	          
     	   		convertView = mInflater.inflate(R.layout.arrival_list_row, null);
     	   	
     	   		//// LAYOUTS
     	   		
     	   		holder.rel_main_layout = (RelativeLayout)convertView.findViewById(R.id.arrivallist_row_main_layout);
     	   
     	   		
     	   		//// TextView
     	   		
     	   		holder.txt_train_info = (TextView) convertView.findViewById(R.id.arrivallist_row_txt_traininfo);
     	   		// The lbl_ views only get the font below; their text comes from the row layout.
     	   		holder.lbl_scharrival_time = (TextView) convertView.findViewById(R.id.arrivallist_row_lbl_scharrival_time);
     	   		holder.lbl_schdeparture_time = (TextView) convertView.findViewById(R.id.arrivallist_row_lbl_schdeparture_time);
     	   		holder.txt_scharrival_time = (TextView) convertView.findViewById(R.id.arrivallist_row_txt_scharrival_time);
     	   		holder.txt_schdeparture_time = (TextView) convertView.findViewById(R.id.arrivallist_row_txt_schdeparture_time);
     	   		holder.lbl_actarrival_time = (TextView) convertView.findViewById(R.id.arrivallist_row_lbl_actarrival_time);
     	   		holder.lbl_actdeparture_time = (TextView) convertView.findViewById(R.id.arrivallist_row_lbl_actdeparture_time);
     	   		holder.txt_actarrival_time = (TextView) convertView.findViewById(R.id.arrivallist_row_txt_actarrival_time);
     	   		holder.txt_actdeparture_time = (TextView) convertView.findViewById(R.id.arrivallist_row_txt_actdeparture_time);
     	   		
     	   	    convertView.setTag(holder);
     	   	
     	       }else {
     	            holder = (ViewHolder) convertView.getTag();
     	       }
     	       
     	       
     	 
     	       // Kept in a field shared by all rows, so after binding it holds the record of the
     	       // last row bound.
     	       all_apps_data = getItem(position);
     	      
     	      // Fonts are applied on every bind, before any field is read, so a record with a null
     	      // field still gets the font.
     	      holder.txt_train_info.setTypeface(font_type);
     	      holder.lbl_scharrival_time.setTypeface(font_type);
     	      holder.lbl_schdeparture_time.setTypeface(font_type);
     	      holder.txt_scharrival_time.setTypeface(font_type);
     	      holder.txt_schdeparture_time.setTypeface(font_type);
     	      holder.lbl_actarrival_time.setTypeface(font_type);
     	      holder.lbl_actdeparture_time.setTypeface(font_type);
     	      holder.txt_actarrival_time.setTypeface(font_type);
     	      holder.txt_actdeparture_time.setTypeface(font_type);
     	      
     	      
     	      // Each trim throws on a null field, and the catch then skips every setText, so a
     	      // recycled row keeps its previous texts; "12345 " and " Express" give "12345 -
     	      // Express".
     	      String train_info = (all_apps_data.train_num.trim()+" - "+all_apps_data.train_name.trim());
     	      String sch_arrival_time = (all_apps_data.train_sch_arr_time.trim());
     	      String sch_departure_time = (all_apps_data.train_sch_dept_time.trim());
     	      String act_arrival_time = (all_apps_data.train_act_arr_time.trim());
     	      String act_departure_time = (all_apps_data.train_act_dept_time.trim());
     	      
     	      
     	   holder.txt_train_info.setText(train_info);
     	   holder.txt_scharrival_time.setText(sch_arrival_time);
     	   holder.txt_schdeparture_time.setText(sch_departure_time);
     	   holder.txt_actarrival_time.setText(act_arrival_time);
     	   holder.txt_actdeparture_time.setText(act_departure_time);
     	      
           
    
     	  }catch (Exception e) {
     		  
     		  e.printStackTrace();
     		  
     	  }	
		
		// The row is returned even after a caught exception, bound only up to the step that
		// failed.
		return convertView;
		    
	}

	public class ViewHolder 
	{
  	
  			RelativeLayout rel_main_layout;
  			
  			TextView txt_train_info,lbl_scharrival_time,lbl_schdeparture_time,txt_scharrival_time,txt_schdeparture_time,
  			        lbl_actarrival_time,lbl_actdeparture_time,txt_actarrival_time,txt_actdeparture_time;
  		
	}
}
