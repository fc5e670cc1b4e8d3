package com.dalbevex.android.quranmelayu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import ui.ActivityRunnable;

import storage.TopicDatabase;

import tasks.ToastRunnable;

import java.util.ArrayList;
import java.util.HashMap;

import listeners.LongPressListener;
import listeners.ActionClickListener;
import listeners.CancelClickListener;
import listeners.ItemClickListener;
import listeners.PopupMenuListener;

import adapters.ExpandableAdapter;

import model.TopicGroup;
import model.Verse;
import model.VerseRepository;

import app.prayer.AppConstants;
import common.AppUtils;

import compat.ColorCompat;

import preferences.PreferencesHelper;

/**
 * Shows every verse of one topic in an expandable list, with one group per chapter and the verses
 * as its children.
 */
public class VersiculosTemaActivity extends Activity {
	
	
////// Atributos //////	
	
	public static final int zeroValue=0;
	
	//todos los versiculos del tema
	public ArrayList<Verse> groups;
	
	//lista de versiculos
	public ExpandableListView expandableList;
	
	//indica que la primera vez no se recalcula la posicion de la lista
	public boolean skipNextRefresh=false;
	
	//posicion del scroll de la lista (posicion y tope)
	public int savedPosition=zeroValue-1;
	
	//publicidad
	public AdView adView;
	public LinearLayout footerLayout;	
	
	//Temporales para el dialogo de eleccion de opciones
	public final ExpandableAdapter[] adapter=new ExpandableAdapter[1];
	public final int[] pendingChapterIds=new int[1];  
	public final int[] pendingVerseIds=new int[1];
	public final Boolean[] isFav=new Boolean[1];
	
	//indica el nombre del tema
	public String topicName="";	
	
////// Atributos //////	
	
	
////// Android //////	
  
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.lista_versiculos_tema_adaptativo);

    //recuperar datos de la Activity o de un estado previo
    if(savedInstanceState!=null){
      topicName=savedInstanceState.getString(AppConstants.keyThemeName);
      savedPosition=savedInstanceState.getInt(AppConstants.keyVerseNumber);
    }else{
      Bundle extras=null;
        
      // With no extras bundle, the first getString throws. The catch opens CoranActivity, and the
      // screen keeps an empty topic name and position -1.
      try{
        extras=getIntent().getExtras();
        topicName=extras.getString(AppConstants.keyThemeName); 
        savedPosition=extras.getInt(AppConstants.keyVerseNumber);
      }catch (Exception ex){
    	  Context context=getApplicationContext();
          Intent first=new Intent(context,CoranActivity.class);
          first.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivity(first);		
      }
  	    
    }
    
    //inicializar la interfaz
	expandableList=(ExpandableListView)findViewById(R.id.expandable_list);	
    getResources();

	//manejador de la base de datos de capitulos y versiculos
	VerseRepository.init(getApplicationContext());
	
	//la primera vez se conserva la posicion recuperada
	skipNextRefresh=true;		
	
	//menu emergente de opciones
    String[] arrayTextos=new String[] {getString(R.string.menuZoomMas),
    		getString(R.string.menuZoomMenos),getString(R.string.menuZoomReiniciar),
    		getString(R.string.menuComprarPro)};
    int[] arrayIconos=new int[] {R.drawable.massel,
    		R.drawable.menossel,R.drawable.resetletra,R.drawable.emergentepro};
    String[] from=new String[] {"icono1","texto1"};
    int[] to=new int[]{R.id.icono1,R.id.texto1};
    ArrayList<HashMap<String,String>> data = new ArrayList<HashMap<String,String>>();
    // The bound 4 must match the lengths of arrayTextos and arrayIconos.
    for(int i=0;i<4;i++) {
    	HashMap<String,String> m=new HashMap<String,String>();
    	m.put("texto1", arrayTextos[i]);
    	m.put("ign", "");
    	m.put("icono1", Integer.toString(arrayIconos[i]));
    	data.add(m);
    }
    ImageButton menuLista=(ImageButton)findViewById(R.id.botonPuntosListaTema);
    menuLista.setOnClickListener(new PopupMenuListener(this,data,from,to,menuLista,10));
    
    //aplicar el tema
    AppUtils.applyTheme(getApplicationContext(),findViewById(android.R.id.content));
    
	//evento clic prolongado (abrir las opciones del versiculo)
	expandableList.setOnItemLongClickListener(new LongPressListener(this,4));
	
    //publicidad
    footerLayout=(LinearLayout)findViewById(R.id.layoutFooterListaVersiculosTema);    
    if(AppUtils.isAdsEnabled(getApplicationContext()) && !AppUtils.isProUser(getApplicationContext()) && AppUtils.shouldShowPromo(getApplicationContext())){
      footerLayout.post(new ActivityRunnable(this,17));
    }    
  }
  
  @Override
  public final boolean onCreateOptionsMenu(Menu menu){
      MenuInflater inflater=getMenuInflater();
      inflater.inflate(R.menu.menu_versiculos_tema,menu);
      return true;
  }
  
  public final void showMessage(final String msg){
	runOnUiThread(new ToastRunnable(this,msg,21,false));
  }
  
  //funcion comun para construir el dialogo de 'Comprar Pro'
  public final AlertDialog createProDialog(){
	AlertDialog.Builder alertBox=new AlertDialog.Builder(VersiculosTemaActivity.this);
	alertBox.setTitle(getString(R.string.googleplay));
	alertBox.setMessage(new SpannableString(getApplicationContext().getString(R.string.vaaserpro)));
	alertBox.setPositiveButton(getString(R.string.continuar),new ActionClickListener(this,1));
	alertBox.setNegativeButton(getString(R.string.cancelar),new CancelClickListener(1));		  
	return alertBox.create();
  }
  
  @Override
  public final boolean onOptionsItemSelected(MenuItem item){
   switch(item.getItemId()){
      //accion para 'Comprar Pro'
      case R.id.menu_comprar_pro:
        //construir los datos que van a aparecer en el dialogo
    	AlertDialog dialog=createProDialog();
    	
    	//mostrar el dialogo con todos los elementos necesarios
    	dialog.show();      
        return true;
      case R.id.menu_aumentar_letra:
    	if(AppUtils.canIncreaseFont(getApplicationContext())==true){
    	  showMessage(getString(R.string.fuenteaumentada));
    	  rebuildList();
    	}else{
    	  showMessage(getString(R.string.tamanhomaximo));
    	}
    	return true;
      case R.id.menu_disminuir_letra:
    	if(AppUtils.canDecreaseFont(getApplicationContext())==true){
          showMessage(getString(R.string.fuentedisminuida));
          rebuildList();
    	}else{
      	  showMessage(getString(R.string.tamanhominimo));
    	}
      	return true;
      case R.id.menu_reiniciar_letra:
    	boolean doit=AppUtils.resetPreference(AppConstants.defaultTextSize,getApplicationContext());
    	if(doit){
          showMessage(getString(R.string.fuentereiniciada));
          rebuildList();
    	}
    	return true;    	
      default:
            return super.onOptionsItemSelected(item);
    }
  }
  
  @Override
  public final void onResume(){
    // Unlike the juz screen, every resume rebuilds the list, including the one right after
    // onCreate.
    super.onResume();
    //publicidad
    if(adView!=null){
      adView.resume();
    }
    //recrear la lista de versiculos
    rebuildList();
  }
  
  @Override
  public final void onPause(){
	//publicidad
	if(adView!=null){
      adView.pause();
    }
	super.onPause();
	
    //calcular la posicion correcta
    int position =currentFlatPosition(expandableList);

    //salvar los datos para que se restaure al volver a esta activity
    String nombre=topicName;
    // Opens the database lazily when VerseRepository has none, so the topic lookup below can run.
    if(VerseRepository.database==null) {
      AppUtils.initDatabase(this);
      VerseRepository.database=AppUtils.database;
    }
    TopicDatabase db=VerseRepository.database;
    int idtema=-1;
    String selection="(nombre = ?)";
    // The topic id is looked up by name with a bound parameter, taking the first column of the
    // first row. The position is saved only when a row exists; otherwise idtema stays -1.
    Cursor myCursor = db.database.query("temas",db.columns, selection, new String[]{nombre}, null, null, null);
    myCursor.moveToFirst();    
    if(!myCursor.isAfterLast()){
      idtema=myCursor.getInt(0);
    }  
    myCursor.close();    
    if(idtema>=0) {
      AppUtils.saveListPosition(this,AppConstants.topicListKind,idtema,position);
    }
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
  public final void onSaveInstanceState(Bundle outState){
    outState.putString(AppConstants.keyThemeName,topicName);
    outState.putInt(AppConstants.keyVerseNumber,currentFlatPosition(expandableList));
    super.onSaveInstanceState(outState);
  }
  
////// Android //////	
  
  
////// Funciones para el modelo //////
  
  //obtener todos los grupos de versiculos pertenecientes a un tema
  public final void rebuildList(){  
	// groups keeps every verse in repository order, while listadefinitiva merges verses into one
	// group per chapter in the order chapters are first seen.
	groups=new ArrayList<Verse>();
	ArrayList<TopicGroup> listadefinitiva=new ArrayList<TopicGroup>(); 
	ArrayList<Verse> lista=VerseRepository.getTopicVerses(this,topicName);
	TopicGroup grupo;
	TopicGroup grupo2;
	
	for(Verse versiculo:lista){
		try{
		  //agregar este versiculo a la lista general de versiculos
		  groups.add(versiculo);	
	  
		  //obtener el capitulo actual
		  Integer capitulo=versiculo.chapterNumber;
		  String auxi=capitulo.toString();
  		  // Verses are added to a new TopicGroup built from the returned group's fields, not to
  		  // the returned group.
  		  grupo=VerseRepository.getTopicGroup(getBaseContext(),auxi);
  		  grupo2=new TopicGroup(grupo.chapterNumber,grupo.chapterName,grupo.chapterNameArabic);
          boolean found=false;
          
          //ver si ya existe otro versiculo del mismo capitulo
          for(TopicGroup gr:listadefinitiva){
  			if(gr.chapterNumber==grupo2.chapterNumber){
  			  gr.verses.add(versiculo);
    		  found=true;
	  		  break;
			}
          }
		  
          //si no existe versiculos de este capitulo se crea un nuevo grupo
		  if(found==false){ 
		    grupo2.verses.add(versiculo);
		    listadefinitiva.add(grupo2);
		  }
		}catch(Exception e){}	  
	}
	

	// The position is read from the old adapter before it is replaced. The first call keeps the
	// value from onCreate instead.
	if(skipNextRefresh==false){
	  savedPosition=currentFlatPosition(expandableList);
	}else{
	  skipNextRefresh=false;
	}
	
	//renovar la lista
	ExpandableAdapter listAdapter=new ExpandableAdapter(2);
	listAdapter.groups=listadefinitiva;
	listAdapter.inflater=LayoutInflater.from(this);
	adapter[0]=listAdapter;
	expandableList.setAdapter(listAdapter);
	
	//expandir todos los grupos
	for(int position=0;position<adapter[0].groups.size();position++){
	  expandableList.expandGroup(position);	
	}

	//mostrar el nombre del tema
	TextView texto=(TextView)findViewById(R.id.textoArribaTodoListaVersiculosTema);	
	texto.setText(topicName);
		
	for(int position=0;position<adapter[0].groups.size();position++){
	  expandableList.expandGroup(position);
	}
	
    // A failed selection, for example -1 when the verse was not found, is ignored.
    if(savedPosition>Integer.MIN_VALUE){
      try{expandableList.setSelection(savedPosition);}catch(Exception ex){}
    }	
	
	//aplicar el tema
    View myLayout=findViewById(R.id.relativeListaVersiculosTema);	
    myLayout.setBackgroundColor(ColorCompat.getColor(this,R.color.color_izquierda));
    	
	//aplicar configuracion a la lista
	expandableList.setDivider(new ColorDrawable(ColorCompat.getColor(this,R.color.color_versiculos)));
	expandableList.setChildDivider(new ColorDrawable(ColorCompat.getColor(this,R.color.color_versiculos)));
	expandableList.setDividerHeight(1);
	expandableList.setFastScrollEnabled(PreferencesHelper.getPreferences(this).getBoolean(AppConstants.keyFastScrollEnabled,true));	
  }
  
  /**
   * Returns the flat position of the first visible verse row, skipping group headers. Returns 0
   * when no verse row is visible or anything throws.
   */
  public final int currentFlatPosition(ExpandableListView list) {
    boolean hasSelection=false;
    Verse versiculo=null;
    int first=list.getFirstVisiblePosition();
    int last=list.getLastVisiblePosition();
    
    try {
	  //obtener el primer versiculo visible
      for(int i=first;i<=last;i++){
        long packedPosition=list.getExpandableListPosition(i);
        if(ExpandableListView.getPackedPositionType(packedPosition)==ExpandableListView.PACKED_POSITION_TYPE_CHILD){
          int chapterIndex=ExpandableListView.getPackedPositionGroup(packedPosition);
          int index=ExpandableListView.getPackedPositionChild(packedPosition);
          versiculo=(Verse)adapter[0].getChild(chapterIndex,index);
          hasSelection=true;
        }
        if(hasSelection==true){
          break;
        }
      }
  
      //ubicar el versiculo dentro de la lista general
      if(versiculo!=null) {
        return positionOfVerse(versiculo);
      }
  	  
  	  //no hay ningun versiculo visible
  	  return zeroValue;
	  
    }catch (Exception ex){
   	  return zeroValue;
    }
  }
  
  /**
   * Maps a verse to its flat row with all groups expanded, where a new chapter adds a header row.
   * For verses 2:5, 2:7 and 3:1, the rows are header, 2:5, 2:7, header, 3:1, so 3:1 gives 4. This
   * matches rebuildList only when each chapter's verses come consecutively. Returns -1 for null or
   * no match.
   */
  public final int positionOfVerse(Verse selectedVerse){
	ArrayList<Verse> lista;
    int chapterIndex;
    int verseNumber;
    int lastChapter=-1;
    int relative=-1;
    
	try {
          if(selectedVerse!=null) {
            lista=VerseRepository.getTopicVerses(getBaseContext(),topicName);
	        for(Verse verso:lista){
				//cada capitulo nuevo ocupa tambien una posicion (la del grupo)
				chapterIndex=verso.chapterNumber;
				if(lastChapter!=chapterIndex) {
				  relative++;
		          lastChapter=chapterIndex;
				}
				relative++;
				verseNumber=verso.verseNumber;
		
		        //ver si ya se encontro el versiculo
		        if(chapterIndex==selectedVerse.chapterNumber && verseNumber==selectedVerse.verseNumber){
		          return relative;
		  	    }
	        }
	      }
	}catch(Exception ex){}
	
	return -1;     
  }
  
////// Funciones para el modelo ///////
  
  
////// Controladores //////
  
  //volver a la pantalla principal
  public void funcionIrAHome(View v){
    Context mContext=v.getContext();
    Intent i=new Intent(mContext,CoranActivity.class);
    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(i);  
  }
  
  //click en boton 'Opciones'
  public void funcionOpciones(View v){	
	final CharSequence[] items;
	// Both tags must be Strings holding integers; anything else throws before the dialog is built.
	final int chapter=Integer.parseInt((String)v.getTag(R.id.TAG_ONLINE_ID_CAPITULO));
	final int verse=Integer.parseInt((String)v.getTag(R.id.TAG_ONLINE_ID_VERSICULO));
	String texto1;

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
    
    //colocar los datos en las casillas correspondientes
    pendingChapterIds[0]=chapter;
    pendingVerseIds[0]=verse;
    
    //obtener el versiculo seleccionado
    Verse note=AppUtils.getNote(chapter,getApplicationContext(),verse);
       
    //colocar las opciones del menu de opciones
    items=new CharSequence[] {texto1,getString(R.string.copiarPortapapeles),getString(R.string.compartir),getString(R.string.cancelar)};
       
	//accion al seleccionar una opcion
	alertBox.setItems(items,new ItemClickListener(this,note));

	//crear el dialogo
	alertBox.create().show();  
  }

////// Controladores //////  
  
}
