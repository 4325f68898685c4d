package com.melvano.andromarket;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class Menu extends Dialog {
	private MenuAdapter mAdapter;
	private ArrayList<String> listCountry;
	private ArrayList<Integer> listFlag;
	private DigerAyarlar DigerDialog;

	public Menu (final Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = getLayoutInflater();
        final View view = inflater.inflate(R.layout.menu, null);
        setContentView(view);
        
        prepareList();     
        
	    TextView cikis = (TextView) view.findViewById(R.id.tvcikis);
	    cikis.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
                Intent intent = new Intent(activity, Cikis.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.putExtra("veri", "xx");
                activity.startActivity(intent); 
		    	
				dismiss();
		    }
	    });
	    
	    
	    TextView sozlesme = (TextView) view.findViewById(R.id.tvsozlesme);
	    sozlesme.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
                Intent intent = new Intent(activity, Sozlesme.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("veri", "xx");
                activity.startActivity(intent);
		    	
				dismiss();
		    }
	    });
	    
	    
	    TextView iletisim = (TextView) view.findViewById(R.id.tviletisim);
	    iletisim.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
                Intent intent = new Intent(activity, Iletisim.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("veri", "xx");
                activity.startActivity(intent);   				
				dismiss();
		    }
	    });

	    mAdapter = new MenuAdapter(activity, listCountry, listFlag);
	    GridView list = (GridView) findViewById(R.id.gridView1);
	    list.setAdapter(mAdapter);
	    list.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long row_id) {
                	
                	String ustmenu = mAdapter.getItem(position);
                           
                	if (ustmenu.equals(getContext().getResources().getString(R.string.gidenkutusu))){
                		Intent intent = new Intent(activity, Gidenkutusu.class);
                		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                		intent.putExtra("veri", "xx");
                		activity.startActivity(intent);   	
                		dismiss(); 				
                	}
                	
                	else if (ustmenu.equals(getContext().getResources().getString(R.string.goldkutu))){
                		Intent intent = new Intent(activity, Goldkutu.class);
                		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                		intent.putExtra("veri", "xx");
                		activity.startActivity(intent);   	
                		dismiss(); 				
                	}
                	
                	else if (ustmenu.equals(getContext().getResources().getString(R.string.arama))){
                    	Intent intent = new Intent(activity, Arama.class);
                    	intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    	intent.putExtra("veri", "xx");
                    	activity.startActivity(intent);   
        				dismiss();
                	}
                	
                	else if (ustmenu.equals(getContext().getResources().getString(R.string.ilanlar))){
        				Intent intent = new Intent(activity, Ilanlar.class);
        				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        				intent.putExtra("veri", "xx");
        				activity.startActivity(intent);   				
        				dismiss();
                	}
                	
                	else if (ustmenu.equals(getContext().getResources().getString(R.string.cevremdekiler))){
                		
                		Intent intent = new Intent(getContext(), Cevremdekiler.class);
                		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                		intent.addCategory(Intent.CATEGORY_HOME);
                		intent.putExtra("veri", "xx");
                		activity.startActivity(intent); 
                		
                		dismiss();
                	}
                	else if (ustmenu.equals(getContext().getResources().getString(R.string.profilim))){
        				Intent intent = new Intent(activity, Profilim.class);
        				intent.putExtra("veri", "xx");
        				activity.startActivity(intent);   				
        				dismiss();
                	}
                	
                	else if (ustmenu.equals(getContext().getResources().getString(R.string.fotograflarim))){
        				Intent intent = new Intent(activity, Fotograflarim.class);
        				intent.putExtra("veri", "xx");
        				activity.startActivity(intent);   				
        				dismiss();
                	}
                	
                	else if (ustmenu.equals(getContext().getResources().getString(R.string.gezgin))){
        				Intent intent = new Intent(activity, Gezginmaps.class);
        				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        				intent.putExtra("veri", "xx");
        				activity.startActivity(intent);   				
        				dismiss();
                	}
                	
        			else if (ustmenu.equals(getContext().getResources().getString(R.string.ozelfotograflarim)))
                    {
        				Intent intent = new Intent(activity, Ozelfotograflarim.class);
        				intent.putExtra("veri", "xx");
        				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        				activity.startActivity(intent);
        				dismiss();
        			}
                    
                    else if (ustmenu.equals(getContext().getResources().getString(R.string.ilgilenenler))){
        				Intent intent = new Intent(activity, Ilgilenenler.class);
        				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        				intent.putExtra("veri", "xx");
        				activity.startActivity(intent);  				
        				dismiss();
                    }
                    
        			else if (ustmenu.equals(getContext().getResources().getString(R.string.oyverenler))){
        				Intent intent = new Intent(activity, Oyverenler.class);
        				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        				intent.putExtra("veri", "xx");
        				activity.startActivity(intent); 				
        				dismiss();
                    }

        			else if (ustmenu.equals(getContext().getResources().getString(R.string.ayarlar))){
        				Intent intent = new Intent(activity, Ayarlar.class);
        				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        				intent.putExtra("veri", "xx");
        				activity.startActivity(intent);
        				dismiss();
                    }
                    
        			else if (ustmenu.equals(getContext().getResources().getString(R.string.haberler))){
        				Intent intent = new Intent(activity, Haberler.class);
        				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        				intent.putExtra("veri", "xx");
        				activity.startActivity(intent);
        				dismiss();
                    }
                    
        			else if (ustmenu.equals(getContext().getResources().getString(R.string.uyeligiyukselt)))
                    {
        				Intent intent = new Intent(activity, Paygold.class);
        				intent.putExtra("veri", "xx");
        				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        				activity.startActivity(intent);
        				dismiss();
        			}
        			
        			else if (ustmenu.equals(getContext().getResources().getString(R.string.diger)))
                    {
        				if(DigerDialog == null)
            		 	{
        					DigerDialog = new DigerAyarlar(activity);
            		 	}
        				DigerDialog.show();	
        				dismiss();
        		    }

        			else if (ustmenu.equals(getContext().getResources().getString(R.string.sifredegistir))){
        				Intent intent = new Intent(activity, Sifredegistir.class);
        				intent.putExtra("veri", "xx");
        				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        				activity.startActivity(intent);
        				dismiss();
                    }
                    
        			else if (ustmenu.equals(getContext().getResources().getString(R.string.cikis)))
                    {
        				dismiss();
                		cikis();
                    } 
        			
                    else if (ustmenu.equals(getContext().getResources().getString(R.string.ayarlar)))
                    {
                    	Intent intent = new Intent(activity, Ayarlar.class);
                    	intent.putExtra("veri", "xx");
                    	intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    	activity.startActivity(intent);		
                    	dismiss(); 
                    }
                    
        			else if (ustmenu.equals(getContext().getResources().getString(R.string.iletisim)))
                    {
        				Intent intent = new Intent(activity, Iletisim.class);
        				intent.putExtra("veri", "xx");
        				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        				activity.startActivity(intent);
        				dismiss();
                    }
                    
        			else if (ustmenu.equals(getContext().getResources().getString(R.string.uyeligiyukselt)))
                    {
        				Intent intent = new Intent(activity, Paygold.class);
        				intent.putExtra("veri", "xx");
        				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        				activity.startActivity(intent);
        				dismiss();
        			}
        			
        			else if (ustmenu.equals(getContext().getResources().getString(R.string.engellediklerim)))
                    {
        				Intent intent = new Intent(activity, Engellediklerim.class);
        				intent.putExtra("veri", "xx");
        				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        				activity.startActivity(intent);
        				dismiss();
        			}
                    
        			else if (ustmenu.equals(getContext().getResources().getString(R.string.favorilistem)))
                    {
                    	Intent intent = new Intent(activity, Favorilistem.class);
                    	intent.putExtra("veri", "");
                    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    	activity.startActivity(intent);		
                    	dismiss();
                    }
                    
        			else if (ustmenu.equals(getContext().getResources().getString(R.string.populeruyeler)))
                    {
                		Intent intent = new Intent(activity, Populeruyeler.class);
                		intent.putExtra("veri", "xx");
                		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                		activity.startActivity(intent);  				
                		dismiss();
        			}
                    
        			else if (ustmenu.equals(getContext().getResources().getString(R.string.yeniuyeler)))
                    {
        				Intent intent = new Intent(activity, Yeniuyeler.class);
        				intent.putExtra("veri", "xx");
        				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        				activity.startActivity(intent);  				
        				dismiss();
        			}
                    
        			else if (ustmenu.equals(getContext().getResources().getString(R.string.ayinstarlari)))
                    {
                    	Intent intent = new Intent(activity, Ayinstarlari.class);
                    	intent.putExtra("veri", "xx");
                    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    	activity.startActivity(intent);	
                    	dismiss();						
        			}
        			
        			else if (ustmenu.equals(getContext().getResources().getString(R.string.arkadaslistem)))
                    {
                    	Intent intent = new Intent(activity, Arkadaslistem.class);
                    	intent.putExtra("veri", "xx");
                    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    	activity.startActivity(intent);	
                    	dismiss();						
        			}
        			else if (ustmenu.equals(getContext().getResources().getString(R.string.sozlesme)))
                    {
                    	Intent intent = new Intent(activity, Sozlesme.class);
                    	intent.putExtra("veri", "xx");
                    	intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    	activity.startActivity(intent);	
                    	dismiss();						
        			}

                }
                
                // Opens the exit screen in a fresh task, then kills the process
                private void cikis()
                {
                    Intent intent = new Intent(activity, Cikis.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    activity.startActivity(intent);	
                    System.exit(0);
                }
                
            });
	    
	}
    
    private void prepareList()
    {
        listCountry = new ArrayList<String>();
        listFlag = new ArrayList<Integer>();      
        
        listCountry.add(getContext().getResources().getString(R.string.ayarlar));
        listCountry.add(getContext().getResources().getString(R.string.cevremdekiler));
        listCountry.add(getContext().getResources().getString(R.string.arama));
        
        listFlag.add(R.drawable.ayarlar);
        listFlag.add(R.drawable.cevremdekiler);
        listFlag.add(R.drawable.arama);    
        
        listCountry.add(getContext().getResources().getString(R.string.gezgin));
        listCountry.add(getContext().getResources().getString(R.string.gidenkutusu));
        listCountry.add(getContext().getResources().getString(R.string.goldkutu));
        
        listFlag.add(R.drawable.gezgin);
        listFlag.add(R.drawable.gidenkutusu);
        listFlag.add(R.drawable.goldkutu);   
        
        listCountry.add(getContext().getResources().getString(R.string.populeruyeler));
        listCountry.add(getContext().getResources().getString(R.string.oyverenler));
        listCountry.add(getContext().getResources().getString(R.string.ayinstarlari));
        
        listFlag.add(R.drawable.populeruyeler);
        listFlag.add(R.drawable.oyverenler);
        listFlag.add(R.drawable.ayinstarlari);
        
        listCountry.add(getContext().getResources().getString(R.string.ilgilenenler));
        listCountry.add(getContext().getResources().getString(R.string.yeniuyeler));
        listCountry.add(getContext().getResources().getString(R.string.favorilistem));
        
        listFlag.add(R.drawable.ilgilenenler);
        listFlag.add(R.drawable.yeniuyeler);
        listFlag.add(R.drawable.favorilistem);  
        
        listCountry.add(getContext().getResources().getString(R.string.haberler));
        listCountry.add(getContext().getResources().getString(R.string.uyeligiyukselt));
        listCountry.add(getContext().getResources().getString(R.string.ilanlar));
        
        listFlag.add(R.drawable.haberler);
        listFlag.add(R.drawable.uyeligiyukselt);
        listFlag.add(R.drawable.ilanlar);    
        
        listCountry.add(getContext().getResources().getString(R.string.diger));
        listFlag.add(R.drawable.menu_info);
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch(keyCode)
        {
        case KeyEvent.KEYCODE_MENU:
                dismiss();
                return true;

        }
        return super.onKeyUp(keyCode, event);
    }
    
    public class MenuAdapter extends BaseAdapter {
    	Activity activity;
        private ArrayList<String> listCountry;
        private ArrayList<Integer> listFlag;

        MenuAdapter (Activity activity, ArrayList<String> listCountry, ArrayList<Integer> listFlag) {
            this.listCountry = listCountry;
            this.listFlag = listFlag;
            this.activity = activity;
         }
        @Override
        public int getCount() {
            return listCountry.size();
        }

        @Override
        public String getItem(int position) {
            return listCountry.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
            LayoutInflater inflater = getLayoutInflater();
            ViewHolder holder;

            if (convertView == null) {
               holder = new ViewHolder();
               convertView = inflater.inflate(R.layout.menurow, null);
                holder.txtViewTitle = (TextView) convertView.findViewById(R.id.textViewRum);
                holder.imgViewFlag = (ImageView) convertView.findViewById(R.id.flag);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            holder.txtViewTitle.setText(listCountry.get(position));
            holder.imgViewFlag.setImageResource(listFlag.get(position));
            
            return convertView;
            
        }

        private class ViewHolder {

            ImageView imgViewFlag;
            TextView txtViewTitle;
            
        }


    }

}
