/*
 * Binds fare records to list rows, each row showing a class code with its full name and a fare in
 * rupees. The constructor keeps the caller's list and loads the shared font and inflater. getView
 * inflates fare_rate_row only for a new row and caches its two text views in a ViewHolder on the
 * row's tag. It then fills them from the record at that position.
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
import jad.railway.enquiry.classes.FareData;

import java.util.ArrayList;

public class FareDataAdapter extends BaseAdapter{
	 private Context context;
	 FareData all_apps_data;
     public LayoutInflater mInflater;
     Typeface font_type;
     ArrayList<FareData> array_all_apps = new ArrayList<FareData>();
    
     

     public FareDataAdapter(Context ctx, int viewResourceId, ArrayList<FareData> arrayData)
     {  
       try{
    	   this.context = ctx;
    	   // The caller's list is kept, not copied, so the caller's later changes are what
    	   // getCount and getItem see.
    	   array_all_apps = arrayData;
    	            
          // mInflater is assigned after this line, so a failed asset load leaves it unset too.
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
	public FareData getItem(int index) {
		
		return array_all_apps.get(index);
		
	}

	@Override
	public long getItemId(int position) {
		// Every position reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		   ViewHolder holder=null;
     	   try{  
     	       // Recycled rows reuse the holder from their tag instead of looking the views up
     	       // again.
     	       if(convertView==null){
     	           holder = new ViewHolder();
     	                  	          
     	   		convertView = mInflater.inflate(R.layout.fare_rate_row, null);
     	   	
     	   		//// LAYOUTS
     	   		
     	   		holder.rel_main_layout = (RelativeLayout)convertView.findViewById(R.id.fare_row_main_layout);
     	   
     	   		
     	   	   
     	   		
     	   		//// TextView
     	   		
     	   		holder.txt_class = (TextView) convertView.findViewById(R.id.fare_row_txt_class);
     	   		holder.txt_fare = (TextView) convertView.findViewById(R.id.fare_row_txt_rate);
     	   		
  		
     	   		convertView.setTag(holder);
     	   	
     	       }else {
     	            holder = (ViewHolder) convertView.getTag();
     	       }
     	      
     	      
               all_apps_data = getItem(position);
               
               // The strings are built before the fonts are applied, so a null field throws here,
               // the catch skips both font and text, and the row keeps its earlier contents; class
               // "SL" with full name "Sleeper" gives "SL - Sleeper".
               String train_class = (all_apps_data.train_class.trim()+" - "+all_apps_data.train_class_fullname.trim());
               // The fare text is shown as received, only trimmed, with the unit appended: "435"
               // becomes "435 Rs.".
               String fare = (all_apps_data.fare.trim()+" Rs.");
               
               holder.txt_class.setTypeface(font_type);
               holder.txt_fare.setTypeface(font_type);
              
               
               holder.txt_class.setText(train_class);
               holder.txt_fare.setText(fare);
              

     	  }catch (Exception e) {
     		  
     		  e.printStackTrace();
     		  
     	  }
               
		
		return convertView;
		    
	}

	public class ViewHolder 
	{
  	
  			RelativeLayout rel_main_layout;
  			
  			TextView txt_class,txt_fare;
  		
	}
}
