/*
 * Binds seat-availability records to list rows, each row showing a date line and a
 * class-with-status line. The constructor keeps the caller's list and loads the shared font and
 * inflater. getView inflates availability_row only for a new row and caches its two text views in
 * a ViewHolder on the row's tag. It then fills them from the record at that position.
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
import jad.railway.enquiry.classes.SeatAvailabilityData;

import java.util.ArrayList;

public class SeatAvailabilityAdapter extends BaseAdapter{
	 private Context context;
	 SeatAvailabilityData all_apps_data;
     public LayoutInflater mInflater;
     Typeface font_type;
     ArrayList<SeatAvailabilityData> array_all_apps = new ArrayList<SeatAvailabilityData>();
    
     

     public SeatAvailabilityAdapter(Context ctx, int viewResourceId, ArrayList<SeatAvailabilityData> arrayData)
     {  
       try{
    	   this.context = ctx;
    	   // The caller's list is kept, not copied, so getCount and getItem reflect the caller's
    	   // later changes to it.
    	   array_all_apps = arrayData;
    	            
          // mInflater is assigned after this call, so a failed asset load leaves it unset too.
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
	public SeatAvailabilityData getItem(int index) {
		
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
     	       // Recycled rows reuse the holder from their tag instead of repeating the view
     	       // lookups.
     	       if(convertView==null){
     	           holder = new ViewHolder();
     	                  	          
     	   		convertView = mInflater.inflate(R.layout.availability_row, null);
     	   	
     	   		//// LAYOUTS
     	   		
     	   		holder.rel_main_layout = (RelativeLayout)convertView.findViewById(R.id.availability_row_main_layout);
     	   
     	   		
     	   	   
     	   		
     	   		//// TextView
     	   		
     	   		holder.txt_date = (TextView) convertView.findViewById(R.id.availability_row_txt_date);
     	   		holder.txt_class = (TextView) convertView.findViewById(R.id.availability_row_txt_class);
     	   		
 		
     	   		convertView.setTag(holder);
     	   	
     	       }else {
     	            holder = (ViewHolder) convertView.getTag();
     	       }
     	      
     	      
               all_apps_data = getItem(position);
               
               // The prefix has no space after the colon, so the trimmed date follows "Date :"
               // directly.
               String date = ("Date :"+all_apps_data.date.trim());
               // Class "SL" with status "AVAILABLE 12" gives "Class SL : AVAILABLE 12"; a null in
               // any of the three fields throws before the fonts are set, and the catch leaves the
               // row unchanged.
               String train_class = ("Class "+all_apps_data.train_class.trim()+" : "+all_apps_data.status.trim());
               
               
               holder.txt_date.setTypeface(font_type);
               holder.txt_class.setTypeface(font_type);
               
               holder.txt_date.setText(date);
               holder.txt_class.setText(train_class);
              

     	  }catch (Exception e) {
     		  
     		  e.printStackTrace();
     		  
     	  }
               
		
		// The row is returned whether or not the bind above completed.
		return convertView;
		    
	}

	public class ViewHolder 
	{
  	
  			RelativeLayout rel_main_layout;
  			
  			TextView txt_date,txt_class;
  		
	}
}
