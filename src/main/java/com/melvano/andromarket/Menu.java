/*
 * Builds a title-less dialog showing a grid of titled icons and three text links, and starts a
 * different activity from the hosting Activity for whichever entry is tapped. The constructor
 * inflates the layout and calls prepareList to fill two parallel lists of titles and drawable ids.
 * It then hands both lists to the inner MenuAdapter, which renders one grid cell per title. A
 * tapped cell is dispatched by comparing its title against string resources in a long if/else
 * chain, so the titles built in prepareList and the strings tested in the click handler must stay
 * in step. Almost every branch starts an activity and then dismisses this dialog.
 */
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
	/**
	 * Shared between the grid and the item-click listener, which reads the tapped title back
	 * through getItem.
	 */
	private MenuAdapter mAdapter;
	/**
	 * Parallel lists filled by prepareList. Index i of listTitle names the cell whose icon is
	 * listIcon at index i, so both must receive the same number of adds in the same order.
	 */
	private ArrayList<String> listTitle;
	private ArrayList<Integer> listIcon;
	/**
	 * Created the first time the R.string.diger entry is tapped and reused on later taps, for as
	 * long as this Menu instance lives.
	 */
	private DigerAyarlar DigerDialog;

	/**
	 * The activity is both the dialog's context and the source of every startActivity call, so
	 * each screen opens in the caller's task.
	 */
	public Menu (final Activity activity) {
        super(activity);
        // Must run before setContentView, because window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = getLayoutInflater();
        final View view = inflater.inflate(R.layout.menu, null);
        setContentView(view);
        
        // Has to run before the MenuAdapter is created below; otherwise the adapter would receive
        // null lists and getCount would throw.
        prepareList();     
        
	    TextView cikis = (TextView) view.findViewById(R.id.tvcikis);
	    cikis.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
                Intent intent = new Intent(activity, Cikis.class);
                // CLEAR_TOP finishes any activities above an existing Cikis instance in the task
                // and brings that instance forward; the HOME category is also added to the intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addCategory(Intent.CATEGORY_HOME);
                // Same "veri" extra as almost every other entry in this dialog; only the
                // Favorilistem branch passes a different value.
                intent.putExtra("veri", "xx");
                activity.startActivity(intent); 
		    	
				// Dismissing after startActivity closes the menu so it does not stay over the
				// screen that was just started.
				dismiss();
		    }
	    });
	    
	    
	    TextView sozlesme = (TextView) view.findViewById(R.id.tvsozlesme);
	    sozlesme.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
                Intent intent = new Intent(activity, Sozlesme.class);
                // REORDER_TO_FRONT moves an existing Sozlesme instance in this task to the front
                // instead of stacking a second one; a new instance is created only when none
                // exists.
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

	    mAdapter = new MenuAdapter(activity, listTitle, listIcon);
	    // Looked up on the dialog rather than on view; both search the same hierarchy, because
	    // view is what setContentView installed.
	    GridView list = (GridView) findViewById(R.id.gridView1);
	    list.setAdapter(mAdapter);
	    list.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long row_id) {
                	
                	// position indexes listTitle directly, so the tapped cell's title is the key
                	// for the branches below. Both sides of each comparison come from the same
                	// resources, so they match in any locale.
                	String ustmenu = mAdapter.getItem(position);
                           
                	// Each branch re-reads its resource string on every tap. A title that matches
                	// no branch does nothing, and the dialog stays open.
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
                		
                		// Built from getContext() rather than activity; the component still
                		// resolves to this app's Cevremdekiler class, and the start itself still
                		// goes through activity.
                		Intent intent = new Intent(getContext(), Cevremdekiler.class);
                		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                		intent.addCategory(Intent.CATEGORY_HOME);
                		intent.putExtra("veri", "xx");
                		activity.startActivity(intent); 
                		
                		dismiss();
                	}
                	else if (ustmenu.equals(getContext().getResources().getString(R.string.profilim))){
        				// Profilim and Fotograflarim are started without the launch flags the
        				// neighbouring branches set.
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
        				// Lazy creation keeps one DigerAyarlar per Menu, and show is called on it
        				// on each tap.
        				if(DigerDialog == null)
            		 	{
        					DigerDialog = new DigerAyarlar(activity);
            		 	}
        				DigerDialog.show();	
        				// This menu is dismissed after the second dialog is shown; they are
        				// separate windows, so DigerAyarlar stays visible.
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
        				// Dismissed first because cikis ends the process with System.exit, and
        				// nothing after that call runs.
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
                    	// The only branch whose "veri" value differs from the one every other
                    	// entry sends.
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
                    // NEW_TASK together with CLEAR_TASK makes Cikis the root of a freshly cleared
                    // task, dropping the activities that were in it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    activity.startActivity(intent);	
                    // Ends the process as soon as startActivity returns; no code after this call
                    // executes.
                    System.exit(0);
                }
                
            });
	    
	}
    
    /**
     * Appends 16 titles and 16 icons, and each title's index must equal its icon's index. For
     * example, position 4 is the gidenkutusu string, shown with R.drawable.gidenkutusu.
     */
    private void prepareList()
    {
        listTitle = new ArrayList<String>();
        listIcon = new ArrayList<Integer>();      
        
        // Titles are added in groups of three, each followed by its three icons, so both lists
        // have the same length after every group.
        listTitle.add(getContext().getResources().getString(R.string.ayarlar));
        listTitle.add(getContext().getResources().getString(R.string.cevremdekiler));
        listTitle.add(getContext().getResources().getString(R.string.arama));
        
        listIcon.add(R.drawable.ayarlar);
        listIcon.add(R.drawable.cevremdekiler);
        listIcon.add(R.drawable.arama);    
        
        listTitle.add(getContext().getResources().getString(R.string.gezgin));
        listTitle.add(getContext().getResources().getString(R.string.gidenkutusu));
        listTitle.add(getContext().getResources().getString(R.string.goldkutu));
        
        listIcon.add(R.drawable.gezgin);
        listIcon.add(R.drawable.gidenkutusu);
        listIcon.add(R.drawable.goldkutu);   
        
        listTitle.add(getContext().getResources().getString(R.string.populeruyeler));
        listTitle.add(getContext().getResources().getString(R.string.oyverenler));
        listTitle.add(getContext().getResources().getString(R.string.ayinstarlari));
        
        listIcon.add(R.drawable.populeruyeler);
        listIcon.add(R.drawable.oyverenler);
        listIcon.add(R.drawable.ayinstarlari);
        
        listTitle.add(getContext().getResources().getString(R.string.ilgilenenler));
        listTitle.add(getContext().getResources().getString(R.string.yeniuyeler));
        listTitle.add(getContext().getResources().getString(R.string.favorilistem));
        
        listIcon.add(R.drawable.ilgilenenler);
        listIcon.add(R.drawable.yeniuyeler);
        listIcon.add(R.drawable.favorilistem);  
        
        listTitle.add(getContext().getResources().getString(R.string.haberler));
        listTitle.add(getContext().getResources().getString(R.string.uyeligiyukselt));
        listTitle.add(getContext().getResources().getString(R.string.ilanlar));
        
        listIcon.add(R.drawable.haberler);
        listIcon.add(R.drawable.uyeligiyukselt);
        listIcon.add(R.drawable.ilanlar);    
        
        listTitle.add(getContext().getResources().getString(R.string.diger));
        // The last entry uses menu_info as its icon rather than a drawable named after its string.
        listIcon.add(R.drawable.menu_info);
    }
    
    /**
     * Lets the hardware menu key close the menu; returning true consumes the event. Any other key
     * falls through to the default Dialog handling.
     */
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
    
    /**
     * Non-static inner class, so getView can use the enclosing Dialog's getLayoutInflater. It
     * keeps references to the lists Menu built, not copies, so later changes to them show up in
     * the grid.
     */
    public class MenuAdapter extends BaseAdapter {
    	Activity activity;
        private ArrayList<String> listTitle;
        private ArrayList<Integer> listIcon;

        MenuAdapter (Activity activity, ArrayList<String> listTitle, ArrayList<Integer> listIcon) {
            this.listTitle = listTitle;
            this.listIcon = listIcon;
            this.activity = activity;
         }
        @Override
        public int getCount() {
            // The grid shows one cell per title. listIcon must be at least as long, since getView
            // indexes it by the same position.
            return listTitle.size();
        }

        @Override
        public String getItem(int position) {
            // Returns the title itself, which the click listener compares against string
            // resources.
            return listTitle.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0; the click handler ignores row_id and relies on position
            // instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
            // The Dialog's inflater, reached through the enclosing Menu instance.
            LayoutInflater inflater = getLayoutInflater();
            ViewHolder holder;

            // Recycles rows: only when no recycled view is passed in is a row inflated and its two
            // child views cached in a ViewHolder tag. Otherwise the cached holder is reused, which
            // avoids repeated findViewById calls.
            if (convertView == null) {
               holder = new ViewHolder();
               convertView = inflater.inflate(R.layout.menurow, null);
                holder.txtViewTitle = (TextView) convertView.findViewById(R.id.textViewRum);
                holder.imgViewIcon = (ImageView) convertView.findViewById(R.id.flag);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            // Text and icon are set on every call, because a recycled row still shows the content
            // of its previous position.
            holder.txtViewTitle.setText(listTitle.get(position));
            holder.imgViewIcon.setImageResource(listIcon.get(position));
            
            return convertView;
            
        }

        /**
         * Caches a row's icon and title views and is stored as that row's tag.
         */
        private class ViewHolder {

            ImageView imgViewIcon;
            TextView txtViewTitle;
            
        }


    }

}
