/*
 * Binds the passenger records of a PNR lookup to list rows showing the passenger number, coach
 * position, booking status and current status. The constructor keeps the caller's list and loads
 * the font and inflater that every row shares. getView inflates passenger_list_row only when no
 * recycled row is offered and stores its views in a ViewHolder on the row's tag. On every call it
 * refills those views from the record at the requested position.
 */
package jad.railway.enquiry.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import jad.railway.enquiry.GlobalAppHelper;
import jad.railway.enquiry.R;
import jad.railway.enquiry.classes.PNRPassengersData;

import java.util.ArrayList;

public class PNRDataAdapter extends BaseAdapter{
	 private Context context;
	 PNRPassengersData all_apps_data;
     public LayoutInflater mInflater;
     Typeface font_type;
     /**
      * The constructor swaps in the caller's list object itself, so later edits to that list are
      * what getCount and getItem see.
      */
     ArrayList<PNRPassengersData> array_all_apps = new ArrayList<PNRPassengersData>();
    
     

     public PNRDataAdapter(Context ctx, int viewResourceId, ArrayList<PNRPassengersData> arrayData)
     {  
       try{
    	   this.context = ctx;
    	   array_all_apps = arrayData;
    	            
          // mInflater is set after the font, so a failed asset load leaves both unset.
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
	public PNRPassengersData getItem(int index) {
		
		// ArrayList.get throws for a position outside 0..getCount()-1.
		return array_all_apps.get(index);
		
	}

	@Override
	public long getItemId(int position) {
		// Every position reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		   ViewHolder holder=null;
     	   try{  
     	       // A recycled row already carries its ViewHolder in the tag, so only new rows pay
     	       // for the findViewById lookups.
     	       if(convertView==null){
     	           holder = new ViewHolder();
     	                  	          
     	   		convertView = mInflater.inflate(R.layout.passenger_list_row, null);
     	   	
     	   		//// LAYOUTS
     	   		
     	   		holder.lin_main_layout = (LinearLayout)convertView.findViewById(R.id.passsenger_row_layout);
     	   
     	   		
     	   	   
     	   		
     	   		//// TextView
     	   		
     	   		holder.txt_no = (TextView) convertView.findViewById(R.id.passenger_row_txt_no);
     	   		holder.txt_coach_position = (TextView) convertView.findViewById(R.id.passenger_row_txt_coachposition);
     	   		holder.txt_booking_status = (TextView) convertView.findViewById(R.id.passenger_row_txt_bookingstatus);
     	   		holder.txt_current_status = (TextView) convertView.findViewById(R.id.passenger_row_txt_currentstatus);
     	   		
 		
     	   		convertView.setTag(holder);
     	   	
     	       }else {
     	            holder = (ViewHolder) convertView.getTag();
     	       }
     	      
     	      
               // Kept in a field shared by all rows, so it holds whichever record was bound last.
               all_apps_data = getItem(position);
               
               // The number and coach position are ints, so these two never abort the bind; the
               // trimmed status fields do throw on null.
               String no = String.valueOf(all_apps_data.no);
               String coach_position = String.valueOf(all_apps_data.coach_position);
               // Surrounding spaces are removed, so " waiting " shows as "waiting".
               String booking_status = all_apps_data.booking_status.trim();
               String current_status = all_apps_data.current_status.trim();
              
               
              
              // The strings are built before the fonts are applied, so a null status aborts before
              // any font or text is set and the row keeps its earlier contents.
              holder.txt_no.setTypeface(font_type);
              holder.txt_coach_position.setTypeface(font_type);
              holder.txt_booking_status.setTypeface(font_type);
              holder.txt_current_status.setTypeface(font_type);
              
              // The int is shown in decimal: passenger 3 shows as "3".
              holder.txt_no.setText(no);
              holder.txt_coach_position.setText(coach_position);
              holder.txt_booking_status.setText(booking_status);
              holder.txt_current_status.setText(current_status);
              

     	  }catch (Exception e) {
     		  
     		  e.printStackTrace();
     		  
     	  }
               
		
		// The row is returned even if a caught exception stopped the bind partway.
		return convertView;
		    
	}

	public class ViewHolder 
	{
  	
  			LinearLayout lin_main_layout;
  			
  			TextView txt_no,txt_coach_position,txt_booking_status,
		        txt_current_status;
  		
	}
}
