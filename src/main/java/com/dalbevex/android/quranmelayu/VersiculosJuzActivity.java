package com.dalbevex.android.quranmelayu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import ui.ActivityRunnable;

import tasks.ToastRunnable;

import java.util.ArrayList;
import java.util.HashMap;

import listeners.ActionClickListener;
import listeners.CancelClickListener;
import listeners.LongPressListener;
import listeners.PopupMenuListener;

import adapters.VerseAdapter;

import app.prayer.AppConstants;
import common.AppUtils;

import compat.ColorCompat;

import model.Verse;
import model.VerseRepository;

import preferences.PreferencesHelper;

/**
 * Shows the verses for one juz: the list is loaded with VerseAdapter from
 * VerseRepository.getJuzVerses(juzNumber), and each verse has an options dialog.
 */
public class VersiculosJuzActivity extends Activity {
	
	
////// Atributos //////
	
	public static final int zeroValue=0;	
	
	//numero del juz
	public int juzNumber=zeroValue-1;
	
	//identificador del versiculo
	public int verseIndex=zeroValue-1;
	
	//nombre de este juz
	public String headerText="";
	
	//explicacion para ordenar los partes en cada juz
	public String secondaryText="";
	
	//evita redibujar la pantalla en el primer onResume despues de onCreate
	public boolean skipNextResume=false;
	
	//lista de versiculos
	public ListView listView;
	public VerseAdapter adapter;
	
	//posicion del scroll de la lista (posicion y tope)
	public int firstVisiblePosition;
	public int firstVisibleTop;
	
	//publicidad
	public AdView adView;
	public LinearLayout footerLayout;
	
	//Temporales para el dialogo de eleccion de opciones
	public final int[] pendingChapterIds=new int[1];  
	public final int[] pendingVerseIds=new int[1];
	public final Boolean[] isFav=new Boolean[1];
////// Atributos //////	
	
	
////// Android //////
	
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.lista_versiculos_juz_adaptativo);
    
    //recuperar datos de la Activity o de un estado previo
    if(savedInstanceState!=null){
  	  juzNumber=savedInstanceState.getInt(AppConstants.keyChapterNumber);
  	  verseIndex=savedInstanceState.getInt(AppConstants.keyVerseNumber);
  	  headerText=savedInstanceState.getString(AppConstants.keyChapterName);
	  secondaryText=savedInstanceState.getString(AppConstants.keyJuzExplanation);
    }else{
    	Bundle extras=null;
    	
    	// With no extras bundle, the first getInt throws. The catch opens CoranActivity with
    	// CLEAR_TOP, and onCreate carries on with chapter -1 and empty texts.
    	try{
    	  extras=getIntent().getExtras();
    	  juzNumber=extras.getInt(AppConstants.keyChapterNumber);
    	  verseIndex=extras.getInt(AppConstants.keyVerseNumber);
    	  headerText=extras.getString(AppConstants.keyChapterName);
    	  secondaryText=extras.getString(AppConstants.keyJuzExplanation);
    	}catch (Exception ex){
	      Intent i;
	      i = new Intent(getApplicationContext(),CoranActivity.class);
	      i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	      startActivity(i);   		
    	}
    	
    }
    
    //inicializar la interfaz
    listView=(ListView)findViewById(R.id.listViewVersiculosJuz);
    
    TextView text=(TextView)findViewById(R.id.textoArribaTodoistaVersiculosJuz);
    text.setText(headerText);
    adapter=new VerseAdapter(true,this,VerseRepository.getJuzVerses(juzNumber,this));
    applyAdapter(adapter);
    listView.requestFocus();
    // setSelection counts rows from 0 while verseIndex counts from 1, so verse 5 selects row 4. A
    // failure here leaves the list at the top.
    try{listView.setSelection(verseIndex-1);}catch(Exception ex){}
    listView.setOnItemLongClickListener(new LongPressListener(this,3));
    
    //menu emergente de opciones
    String[] arrayTextos=new String[] {getString(R.string.busqueda),getString(R.string.menuZoomMas),
    		getString(R.string.menuZoomMenos),getString(R.string.menuZoomReiniciar),
    		getString(R.string.cambiarcontraste),getString(R.string.tajweed),
    		getString(R.string.menuComprarPro),getString(R.string.settings)};
    int[] arrayIconos=new int[] {R.drawable.buscaremergente,R.drawable.massel,
    		R.drawable.menossel,R.drawable.resetletra,R.drawable.contraste,
    		R.drawable.tajweed,R.drawable.emergentepro,R.drawable.ajustesemergente};
    String[] from=new String[] {"icono1","texto1"};
    int[] to=new int[]{R.id.icono1,R.id.texto1};
    ArrayList<HashMap<String,String>> data = new ArrayList<HashMap<String,String>>();
    // The bound 8 must match the lengths of arrayTextos and arrayIconos. Icons are stored as
    // decimal strings because every map value is a String.
    for(int i=0;i<8;i++) {
    	HashMap<String,String> m=new HashMap<String,String>();
    	m.put("texto1", arrayTextos[i]);
    	m.put("ign", "");
    	m.put("icono1", Integer.toString(arrayIconos[i]));
    	data.add(m);
    }
    ImageButton menuLista=(ImageButton)findViewById(R.id.botonPuntosListaJuz);
    menuLista.setOnClickListener(new PopupMenuListener(this,data,from,to,menuLista,9));
    
    //aplicar el tema
    AppUtils.applyTheme(getApplicationContext(),findViewById(android.R.id.content));
    
    //configurar la interfaz de usuario
    setupViews();
    
    //se hacen los ajustes necesarios para que OnResume no se ejecute de nuevo 
    skipNextResume=true;
	
	//sugerir la compra de pro si es la primera vez que se entra a esta pantalla
    final boolean tajweedSuggested=PreferencesHelper.getPreferences(getApplicationContext()).getBoolean(AppConstants.keyPurchaseSuggested,false);
    // The flag is committed before the dialog is shown, so the suggestion appears once even if the
    // dialog is cancelled or the screen closes.
    if(tajweedSuggested==false){
      PreferencesHelper.getPreferences(getApplicationContext()).edit().putBoolean(AppConstants.keyPurchaseSuggested,true).commit();
      AlertDialog.Builder alertBox=new AlertDialog.Builder(this);
	  alertBox.setTitle(getString(R.string.limitaciontajweed));
	  alertBox.setMessage(getString(R.string.limitaciontajweedtexto));
	  alertBox.setPositiveButton(getString(R.string.comprar),new ActionClickListener(this,0));
	  alertBox.setNegativeButton(getString(R.string.cancelar),new CancelClickListener(27));  	  
	  alertBox.create().show();
    }
    
    //publicidad
    footerLayout=(LinearLayout)findViewById(R.id.layoutFooterListaVersiculosJuz);    
    // The footer ad needs all three conditions. It is posted so it runs on the UI thread after
    // onCreate has returned.
    if(AppUtils.isAdsEnabled(getApplicationContext()) && !AppUtils.isProUser(getApplicationContext()) && AppUtils.shouldShowPromo(getApplicationContext())){
	  footerLayout.post(new ActivityRunnable(this,16));
    }    
  }
  
  @Override
  public final boolean onCreateOptionsMenu(Menu menu){
    MenuInflater inflater=getMenuInflater();
	inflater.inflate(R.menu.menu_versiculos_juz,menu);
	return true;
  }
  
  /**
   * Going through runOnUiThread lets this be called from threads other than the UI thread.
   */
  public final void showMessage(final String msg){
	runOnUiThread(new ToastRunnable(this,msg,20,false));
  }
  
  @Override
	public final boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId()){
		  //accion para 'Comprar Pro'
		  case R.id.menu_comprar_pro:
		    createProDialog().show();
		    return true;
		  //accion para 'Aumentar letra'
		  case R.id.menu_aumentar_letra:
			if(AppUtils.canIncreaseFont(getApplicationContext())==true){
				showMessage(getString(R.string.fuenteaumentada));
				// The adapter is recreated so the new font size is applied. The scroll offset is
				// saved first and restored afterwards so the reader stays on the same verse.
				saveScrollPosition();
				adapter=new VerseAdapter(true,this,VerseRepository.getJuzVerses(juzNumber,this));
				applyAdapter(adapter);
				restoreScrollPosition();
			}else{
				showMessage(getString(R.string.tamanhomaximo));
			}
			return true;
		  //accion para 'Disminuir letra'
		  case R.id.menu_disminuir_letra:
			if(AppUtils.canDecreaseFont(getApplicationContext())==true){
				showMessage(getString(R.string.fuentedisminuida));
				saveScrollPosition();
				adapter=new VerseAdapter(true,this,VerseRepository.getJuzVerses(juzNumber,this));
				applyAdapter(adapter);
				restoreScrollPosition();
			}else{
				showMessage(getString(R.string.tamanhominimo));
			}
			return true;
		  //accion para 'Reiniciar letra'
		  case R.id.menu_reiniciar_letra: 
			// When resetPreference returns false, nothing is rebuilt and no message is shown.
			boolean doit=AppUtils.resetPreference(AppConstants.defaultTextSize,getApplicationContext());
			if(doit){
				showMessage(getString(R.string.fuentereiniciada));
				saveScrollPosition();
				adapter=new VerseAdapter(true,this,VerseRepository.getJuzVerses(juzNumber,this));
				applyAdapter(adapter);
				restoreScrollPosition();
			}			
			return true;
		  default:
			return super.onOptionsItemSelected(item);
		}
  }
  
  @Override
  public final void onResume(){  
    super.onResume();
	//publicidad
	if(adView!=null){
      adView.resume();
	}
    //verificar si se debe recargar la activity o no
    if(skipNextResume==false){
      setupViews();
      saveScrollPosition();
      //recrear el adaptador de la lista
      adapter=new VerseAdapter(true,this,VerseRepository.getJuzVerses(juzNumber,this));
      applyAdapter(adapter);
      restoreScrollPosition();
    }else{
      skipNextResume=false;
    }
  }
  
  @Override
  public final void onPause(){
	//publicidad
	if(adView!=null){
      adView.pause();
    }
 	super.onPause();
    //guardar la ultima posicion en esta lista
    int posicion=listView.getFirstVisiblePosition()+1;    
    AppUtils.saveListPosition(VersiculosJuzActivity.this,AppConstants.juzListKind,juzNumber,posicion);
    //desactivar el modo de pantalla 'siempre encendida'
 	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }
  
  @Override
  public final void onDestroy(){
	//publicidad
	if(adView!=null){
      adView.destroy();
    }
	super.onDestroy();
  }
  
  @Override
  public final void onSaveInstanceState(Bundle savedInstanceState){
	// These four values are the ones onCreate reads back when savedInstanceState is not null.
	savedInstanceState.putString(AppConstants.keyChapterName,headerText);
	savedInstanceState.putString(AppConstants.keyJuzExplanation,secondaryText);
	savedInstanceState.putInt(AppConstants.keyChapterNumber,juzNumber);
	savedInstanceState.putInt(AppConstants.keyVerseNumber,verseIndex);
	super.onSaveInstanceState(savedInstanceState);
  }
  
  @Override
	public final boolean onSearchRequested(){
		Bundle appData=null;
		boolean defaultSearch=false;
		
		//pasar el argumento del juz hacia la activity de busqueda, sumandole 1000
	    SearchManager manager=(SearchManager)getSystemService(Context.SEARCH_SERVICE);
	    if(manager!=null){
	      appData=new Bundle();
	      // 1000 is added to the juz number so the search screen can tell a juz request from a
	      // plain chapter: juz 3 is sent as 1003.
	      appData.putInt(AppConstants.keyChapterNumber,1000+juzNumber);
		  // The search is routed back to this activity's component with appData attached. If there
		  // is no SearchManager, the method returns false.
		  manager.startSearch(null,false,new ComponentName(this,VersiculosJuzActivity.class),appData,false);
	      return true;
	    }else{
	  	  return defaultSearch;
	    }
	}
  
////// Android //////	
  
  
////// Funciones para el modelo //////  
  
  public final void setupViews(){	
    //barra de desplazamiento que permite encontrar capitulos rapidamente
    listView.setFastScrollEnabled(PreferencesHelper.getPreferences(this).getBoolean(AppConstants.keyFastScrollEnabled,true));	
    // The offset is captured before the divider and selector are replaced, so callers can restore
    // it afterwards.
    saveScrollPosition();
    
    //preparar la presentacion de la lista
    ViewGroup myLayout=(ViewGroup)findViewById(R.id.relativeListaVersiculosJuz);
    listView.setDivider(new ColorDrawable(ColorCompat.getColor(this,R.color.color_versiculos)));
	myLayout.setBackgroundColor(ColorCompat.getColor(this,R.color.color_izquierda));
	listView.setDividerHeight(1);
	listView.setSelector(R.drawable.colorfondolistview);
	
	//mostrar (o no) la barra para las normas de Tajweed
	LinearLayout barra=(LinearLayout)findViewById(R.id.layoutBarraTajweedJuzToda);
	// The Tajweed bar is visible only when both preferences are true; each defaults to true.
	if(PreferencesHelper.getPreferences(this).getBoolean(AppConstants.keyBarEnabled,true) && PreferencesHelper.getPreferences(this).getBoolean(AppConstants.keyTajweedEnabled,true)==true){
		barra.setVisibility(View.VISIBLE);
	}else{
		barra.setVisibility(View.GONE);
	}
  }
  
  public final void saveScrollPosition(){
	firstVisiblePosition=listView.getFirstVisiblePosition();
	View v=listView.getChildAt(0);    	
	// An empty list has no child at index 0, so the saved top falls back to 0.
	firstVisibleTop=(v==null)?zeroValue:v.getTop();
  }
  
  public final void restoreScrollPosition(){
	if(firstVisiblePosition>Integer.MIN_VALUE && firstVisibleTop>Integer.MIN_VALUE){
		// A position that cannot be restored is ignored and the list stays where it is.
		try{listView.setSelectionFromTop(firstVisiblePosition,firstVisibleTop);}catch(Exception ex){}
	}
  }  
  
  public final void applyAdapter(VerseAdapter ad){
	listView.setAdapter(ad);  
  }
  
  public final AlertDialog createProDialog(){
	//construir un dialogo solicitando que se compre Pro
	AlertDialog.Builder alertBox=new AlertDialog.Builder(VersiculosJuzActivity.this);
	alertBox.setTitle(getString(R.string.googleplay));
	alertBox.setMessage(new SpannableString(getApplicationContext().getString(R.string.vaaserpro)));
	alertBox.setPositiveButton(getString(R.string.continuar),new ActionClickListener(this,1));
	alertBox.setNegativeButton(getString(R.string.cancelar),new CancelClickListener(28));
	return alertBox.create();
  }
  
  /**
   * Static builder for the limitation dialog. isFavorites picks the favourites message; otherwise
   * the contrast message is used.
   */
  public static AlertDialog createLimitationDialog(VersiculosJuzActivity activity,boolean isFavorites){
	//construir un dialogo que informa de una limitacion y ofrece comprar Pro
	AlertDialog.Builder alertBox=new AlertDialog.Builder(activity);
	alertBox.setTitle(activity.getString(R.string.limitacion));
	if(isFavorites){
		alertBox.setMessage(activity.getString(R.string.limitacionfav));
	}else{
		alertBox.setMessage(activity.getString(R.string.limitacioncontraste));
	}
	alertBox.setPositiveButton(activity.getString(R.string.comprar),new ActionClickListener(activity,2));
	alertBox.setNegativeButton(activity.getString(R.string.cancelar),new CancelClickListener(29));
	return alertBox.create();
  }
  
////// Funciones para el modelo //////
  
  
////// Controladores //////
  
  //volver a la pantalla principal
  public void funcionIrAHome(View v){
    Context mContext=v.getContext();
    Intent i=new Intent(mContext,CoranActivity.class);
    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(i);
  }
  
  //iniciar la busqueda
  public void funcionIniciarBusqueda(View v){
	this.onSearchRequested();	  
  }
  
  //mostrar las normas de Tajweed
  public void funcionClickBarraTajweedJuz(View v){
	Context mContext=v.getContext();
	Intent i=new Intent(mContext,TajweedActivity.class);
	i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	startActivityForResult(i,1);
  }
  
  //click en boton 'Opciones'
  public void funcionOpciones(View v){
	final CharSequence[] items;
	// Both tags must be Strings holding integers; anything else throws before the dialog is built.
	final int chapter=Integer.parseInt((String)v.getTag(R.id.TAG_ONLINE_ID_CAPITULO));
	final int verse=Integer.parseInt((String)v.getTag(R.id.TAG_ONLINE_ID_VERSICULO));
	String texto1;
	String texto2;

	AlertDialog.Builder alertBox=new AlertDialog.Builder(v.getContext()); 
	alertBox.setTitle(getString(R.string.elijaopcion));
    
	//agregar o quitar de la lista de versiculos favoritos
    if (AppUtils.isFavorite(chapter,v.getContext(),verse)==true){
    	texto1=getString(R.string.eliminarFavorito);
    	isFav[0]=true;
    }else{
    	texto1=getString(R.string.agregar);
    	isFav[0]=false;
    }
    pendingChapterIds[0]=chapter;
    pendingVerseIds[0]=verse;
    
    //editar las notas personales
    if (AppUtils.hasNote(chapter,getApplicationContext(),verse)==true){
    	texto2=getString(R.string.editarnota);
    }else{
    	texto2=getString(R.string.agregarnota);
    }
    
    //colocar los datos en las casillas correspondientes
    pendingChapterIds[0]=chapter;
    pendingVerseIds[0]=verse;
    
    //ubicar el versiculo dentro de la lista de versiculos
    Verse note=AppUtils.getNote(chapter,getApplicationContext(),verse);
    ArrayList<Verse> allVerses=VerseRepository.getJuzVerses(juzNumber,getBaseContext());
    int i=0;
    int index=0;
    for(Verse verso:allVerses){
      if(verso.chapterNumber==note.chapterNumber && verso.verseNumber==note.verseNumber){
        index=i;
        break;
      }
      i++;
    }
    verseIndex=index+1;
    
    //colocar las opciones del menu de opciones
    items=new CharSequence[] {texto1,getString(R.string.copiarPortapapeles),getString(R.string.compartir),texto2,getString(R.string.cancelar)};
       
    //accion al seleccionar una opcion
	alertBox.setItems(items,new ActionClickListener(this,3));
		
	//crear el dialogo
	alertBox.create().show();  
  }
  
////// Controladores //////
  
}
