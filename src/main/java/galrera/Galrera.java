/*
 * Runs a window that records conductivity readings from a meter on a serial port into a CSV file.
 * main loads settings from jDAQScon.ini, or falls back to defaults, into static fields and then
 * builds the AWT window from them. Start calls PrfZustand to copy the GUI into those fields and
 * Parameter, opens the port through Verbindung and registers this window as serial listener. It
 * then sends setup commands, opens a numbered file under Data/, starts a LesenThread, and polls
 * either with a Timer running BefehlSenden every Messfrequenz ms or through commands typed in a
 * ManWindow. serialEvent interrupts the reader once BefehlGesendet is set, and Abbruch undoes the
 * setup and re-enables the buttons.
 */
package galrera;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TooManyListenersException;

import javax.comm.CommPortOwnershipListener;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;

/**
 * Serves as the main frame, the handler for its own buttons and the serial listener. Most state is
 * static so that the static helpers Initialisieren, PrfZustand and Log, and the inner classes, can
 * reach it without an instance.
 */
public class Galrera extends Frame implements ActionListener,SerialPortEventListener,CommPortOwnershipListener
{
	private static final long serialVersionUID = 100901L;
	private static final String Version="0.9 32bit";
	private static final String build="12.02.2015";

	/**
	 * Built in Initialisieren and refreshed from the GUI by PrfZustand before Test, Start and
	 * Save. paint and Abbruch read its port name, so it must exist before the window first paints.
	 */
	static SerielleParameter Parameter;

	static boolean KanalA;					//ist Kanal a erstellt?
	static boolean KanalB;					//ist Kanal b erstellt?
	static boolean KanalC = false;					//ist Kanal c erstellt?
	
	public static boolean KanalAdata;		//ist messdaten von Kanal a da
	public static boolean KanalBdata;		//ist messdaten von Kanal b da
	public static boolean KanalCdata;		//ist messdaten von Kanal c da
	public static boolean GeraetDa;		//ist ein Geraet angeschlossen
	public static boolean GetInfo=false;
	/**
	 * Written by the AWT event thread, the Timer thread and ManWindow, and read in serialEvent on
	 * the port's event thread; volatile makes each write visible to the other threads. serialEvent
	 * interrupts the reader only while it is true.
	 */
	public static volatile boolean BefehlGesendet=false;
	/**
	 * Set only after the reader thread has started; Abbruch uses it to decide whether a listener
	 * and a timer exist to tear down.
	 */
	public static boolean Gestartet=false;	//Start/Stop
	public static boolean ErsterStart;
	
	/**
	 * Shown by paint and by the Info window only while GeraetDa is true.
	 */
	public static String PP_Geraet;		//Geraetename
	public static String PP_Version;
	public static String PP_Serial;
	public static String Baud;			//eingestellte Geschwindigkeit Kopie
	/**
	 * Par, FlussEin and FlussAus hold the selected Choice index as text, for example "0" for none.
	 * This is the form the ini file stores and the form the constructor passes to
	 * Choice.select(int).
	 */
	public static String Par;			//eingestellte Paritaet Kopie
	public static String FlussEin;		//eingestellte Flusskontrolle rein Kopie
	public static String FlussAus;		//eingestellte Flusskontrolle raus Kopie
	public static String Kanal;			//welche Kanaele gibt das Geraet
	/**
	 * PrfZustand sets A to the selected item text, while Save writes the selected index, so after
	 * a restart A holds an index such as "0".
	 */
	public static String A,B,C;			//welche Einheiten/Art der letzten Messung
	/**
	 * Always one character. The constructor selects the matching radio button; a value other than
	 * ";", ",", "." or " " leaves ";" selected.
	 */
	static String Trennzeichen;			//eingestellter delimiter
	public static boolean LogFile;		//ein Logfile wird gewuenscht ja/nein
	public static boolean LogAngelegt;
	public static boolean ManMode;		//Manueller Modus ja/nein
	
	static Checkbox LogChk;             //ist LogFile an/ausgeschaltet
	static Checkbox ManChk;
	static Checkbox CheckA;				//ist Kanal A gesetzt
	static Checkbox CheckB;				//ist Kanal B gesetzt
	static Checkbox CheckC;     	    //ist Kanal C gesetzt
	static CheckboxGroup Delimiter;     //Delimiter gruppe
	static Choice AuswahlA;			    //art der Messung von Kanal A
	static Choice AuswahlB;             //art der Messung von Kanal B
	static Choice AuswahlC;         	//art der Messung von Kanal C    
	static Choice Geschwindigkeit;      //Auswahl der Geschwinigkeit
	static Choice Paritaet;             //Auswahl der Paritaet
	static Choice FlussKontrolleEin;    //Auswahl der Fluss Kontrolle rein
	static Choice FlussKontrolleAus;    //Auswahl der Fluss Kontrolle raus 
	public static TextArea Nachrichten;	
	public static TextField COMport;    //Feld fuer die schnittstelle
    public static TextField DatenBits;  //Feld fuer die Datenbits
    public static TextField StopBits;   //Feld fuer die Stopbits
    public static TextField AbtastRate; //Feld fuer aktuelle Sammelrate
    public static TextField Messzeit;   //Feld fuer die Messdauer
	static Button StartButton;			//Start
	static Button StopButton;			//Stop
	static Button SaveButton;
	static Button TestButton;
	/**
	 * Accepted range is 1..30 samples per minute; Messfrequenz is derived from it, for example 3
	 * per minute gives 60000/3 = 20000 ms.
	 */
	static int Teiler;					//abtastrate pro Minute
	public static int Messfrequenz;		//zeit in ms nach der naechsten Messung
	static TextField Dateiname;		    //aktueller Dateiname

	public static FileWriter Datei;		//Messdaten
	public static FileWriter LogDatei;  //Schreibprotokoll
	public static FileWriter KonfigSchreib;
	public static BufferedReader KonfigLesen;	//wenn Konfiguration gefunden

	/**
	 * Initialisieren fills indices 1 to 16, one per line read; index 0 is not used.
	 */
	public static String[] Konfig=new String[21];	//zum einlesen der Konfiguration
	
	public static File DateiTest;		//fuer Filetest
	public static File LogTest;		    //fuer logfile Testen
	public static File KonfigTest=null;          //nur benoetigt zum testen ob gefunden
	
	/**
	 * oeffnen and schliessen are called on this instance, while existiertPort, Befehl, offen,
	 * Fehler and Port are used statically on Verbindung.
	 */
	Verbindung COM=new Verbindung();//Portverbindung
	/**
	 * A new reader is created on each Start; serialEvent interrupts it when a reply is expected.
	 */
	LesenThread Auslesen;				//Aktiver Thread
	/**
	 * Created only in automatic mode, which is why Abbruch cancels it only when ManMode is false.
	 */
	Timer timer;
	/**
	 * Prefix counter for the data file name; Start resets it to 0 before searching for a free
	 * name.
	 */
	int i=0;
	
	public static int m,n,o; //messvariablen
	/**
	 * Start sets it to 1, so serialEvent waits 1 * 5 = 5 ms before acting on an event.
	 */
	public static int BefehlNr;

	/**
	 * StartZeit marks the start of recording, Zeit is refreshed to the current time by paint and
	 * BefehlSenden, and Zukunft is the planned end computed in PrfZustand.
	 */
	static GregorianCalendar StartZeit=new GregorianCalendar();
	static GregorianCalendar Zeit=new GregorianCalendar();
	static GregorianCalendar Zukunft=new GregorianCalendar();

	/**
	 * Created only when Manual Mode is ticked at Start.
	 */
	ManWindow ManFenster;

	/**
	 * Loaded relative to the working directory. paint shows the red image when the port is
	 * missing, the yellow one when the port exists but no recording with a device is running, and
	 * the green one otherwise.
	 */
	Image Rot=Toolkit.getDefaultToolkit().getImage("Lib/data05");
	Image Gelb=Toolkit.getDefaultToolkit().getImage("Lib/data06");
	Image Grn=Toolkit.getDefaultToolkit().getImage("Lib/data07");
	
	/**
	 * Static so that BefehlSenden can retitle the main window when the measurement time runs out.
	 */
	public static Galrera Programmfenster;

	/**
	 * Screen size in pixels, used to centre each window; on a 1920 x 1080 screen the main window
	 * goes to (640, 300).
	 */
	static double x=Toolkit.getDefaultToolkit().getScreenSize().getWidth();	//Pixel Atribute des genutzten Monitors
	static double y=Toolkit.getDefaultToolkit().getScreenSize().getHeight();
			
	public static void main(String[] args)
	{
		// Zeit must hold a time before Initialisieren, because log messages and PrfZustand read
		// it.
		Zeit=DatumZeit.Zeitstempel();
		// Must run before the constructor. The constructor places COMport, DatenBits, StopBits,
		// AbtastRate, Messzeit and Dateiname, which are created here, and it reads Trennzeichen,
		// Baud, Par, FlussEin and FlussAus.
		Initialisieren();
		Programmfenster = new Galrera();
		// Centres the fixed 640 x 480 frame using the screen size in x and y.
		Programmfenster.setLocation(((int)x-640)/2,((int)y-480)/2);
		Programmfenster.setVisible(true);
	}

	/**
	 * Loads the settings that the constructor places in the GUI. A file counts only if it exists
	 * and is longer than 240 bytes; otherwise the defaults below are used.
	 */
	public static void Initialisieren()	
	{
		KonfigTest=new File("jDAQScon.ini");		//suche ob Konfiguration vorhanden ist
		if (KonfigTest.exists() && KonfigTest.length()>240)
		{
			try 
			{
				KonfigLesen = new BufferedReader(new FileReader("jDAQScon.ini"));
				// Reads exactly 16 lines, in the order Save Config writes them. Each value starts
				// right after "key = ", for example "Baud = 9600" gives substring(7) = "9600" and
				// "Kanal A = 1" has its flag at charAt(10).
				for (int zeile=1;zeile<17;zeile++) 		//KONSTANTE AENDERN bei
				{									//zusaetzlichen FELDERN
					Konfig[zeile]=KonfigLesen.readLine(); 
					switch (zeile)					//passt ein Feld nicht, wird die Zeile mit dem naechsten Feld verglichen
					{
					case 1:
						// substring(10, 11) keeps one character, so "COMPort = 3" yields "3".
						if (Konfig[zeile].contains("COMPort =")) 		 {COMport=new TextField(Konfig[zeile].substring(10, 11)); break;} 
					case 2:																		    
                        if (Konfig[zeile].contains("Baud =")) 				 {Baud=Konfig[zeile].substring(7); break;} 
					case 3:																		    
                        if (Konfig[zeile].contains("DatenBits =")) 			 {DatenBits=new TextField(Konfig[zeile].substring(12, 13)); break;} 
					case 4:																		    
                        if (Konfig[zeile].contains("StopBits =")) 		     {StopBits=new TextField(Konfig[zeile].substring(11, 12)); break;} 
					case 5:																			
                        if (Konfig[zeile].contains("Parit\u00e4t =") ){Par=Konfig[zeile].substring(10); break;}
					case 6:																		    
                        if (Konfig[zeile].contains("FlussKontrolleEin =") ){FlussEin=Konfig[zeile].substring(20); break;}
					case 7:																	
                        if (Konfig[zeile].contains("FlussKontrolleAus =") ){FlussAus=Konfig[zeile].substring(20); break;}
					case 8:									
                        if (Konfig[zeile].contains("Kan\u00e4le =") 			 )     {Kanal=Konfig[zeile].substring(9); break;}
					case 9:									
                        // Only the character '1' sets the flag; any other value leaves KanalA at
                        // its earlier value.
                        if (Konfig[zeile].contains("Kanal A =")) 		     {if (Konfig[zeile].charAt(10)=='1')     {KanalA=true;} break;}
					case 10:																		    
                        if (Konfig[zeile].contains("Auswahl A =") 			 ){A=Konfig[zeile].substring(12); break;} 
					case 11:																		  
                        if (Konfig[zeile].contains("Abtastrate =") )          {AbtastRate=new TextField(Konfig[zeile].substring(13)); break;} 
					case 12:									
                        if (Konfig[zeile].contains("Messzeit =") 			 ){Messzeit=new TextField(Konfig[zeile].substring(11)); break;}
					case 13:									
                        if (Konfig[zeile].contains("ManMode =") 			 ){if (Konfig[zeile].charAt(10)=='1')     {ManMode=true;} break;}
					case 14:									
                        if (Konfig[zeile].contains("LogFile =") 			 ){if (Konfig[zeile].charAt(10)=='1')     {LogFile=true;} break;}
					case 15:									
                        if (Konfig[zeile].contains("Dateiname =") 			 ){Dateiname=new TextField(Konfig[zeile].substring(12)); break;}
					case 16:									
                        // The break sits outside the if, so a line that reaches case 16 ends the
                        // switch whether or not it matches.
                        if (Konfig[zeile].contains("Trennzeichen =")         ){Trennzeichen=Konfig[zeile].substring(15,16);}
						break;
					}
				}		
				KonfigLesen.close();			
			} catch (IOException e) 
			{
			// LogAngelegt is set only when PrfZustand opens a log, so this message is written only
			// if a log file already exists.
			if (LogFile && LogAngelegt) {Log("Galrera.85  Error in reading configuration file");}
			}				
			
			// Each setting is parsed with Integer.parseInt; a non-numeric value throws
			// NumberFormatException, which is not caught here.
			Parameter=new SerielleParameter("COM"+COMport.getText(), Integer.parseInt(Baud),Integer.parseInt(DatenBits.getText()),Integer.parseInt(StopBits.getText()),Integer.parseInt(Par),Integer.parseInt(FlussEin),Integer.parseInt(FlussAus));
			}
			else												//sind keine Daten unter jDAQScon.ini gespeichert wird mit Defaultwerten initialisiert
			{
			// Fallback when no usable ini file exists. Every GUI field that the constructor places
			// is created here, so the constructor never sees a null field.
			Parameter=new SerielleParameter("COM1", 9600,7,1,1,0,0);
			COMport=new TextField("1");
			Baud="9600";
			DatenBits=new TextField("7");
			StopBits=new TextField("1");
			 Par="1";
			 FlussEin ="1";
			 FlussAus ="1";
			 AbtastRate=new TextField("3");
			 Messzeit=new TextField("1200");
			 Dateiname=new TextField("CL-Mxxxy_01_NaCl3500mgL_conductivity.csv");
			Kanal="1";                          //default einkanal geraet
			KanalA=true;
			KanalB=false;
			KanalC=false;
			A="0";
			B="0";
			C="0";
			ManMode=false;
			LogFile=false;
			Trennzeichen=";";
			}
						
			// Cleared on both paths, so no channel counts as having data at startup.
			KanalAdata=false;
            KanalBdata=false;
            KanalCdata=false;

	}
    //------------------------------------------------------------------------------
    //--------------Konstruktor für das Programmfenster-----------------------------
    //------------------------------------------------------------------------------
	public Galrera()
	{
		// Places every component at fixed pixel positions inside a 640 x 480 frame. It relies on
		// Initialisieren for the text fields and the setting strings.
		setTitle("jDAQK");	
		
		addWindowListener(new WindowAdapter() 
		{			
			// Closing the window ends the JVM straight away.
			public void windowClosing(WindowEvent Ereignis) 
			{dispose();System.exit(0);} 			
		});	
						
		setBackground(Color.lightGray);	
		setSize(640, 480); 		
		// With a null layout, each component is shown only where its setBounds puts it.
		setLayout(null);
		
		// Save Config, Test and Start are disabled during a recording and re-enabled by Abbruch.
		SaveButton=new Button("Save Config");		//Save
		SaveButton.setBounds(550, 26, 80, 21);
		add(SaveButton);
		SaveButton.addActionListener(this);
		SaveButton.setEnabled(true);
		
		TestButton=new Button("Test");	//Kommando testen
		TestButton.setBounds(30, 240, 50, 25);
		TestButton.addActionListener(this);					          
        add(TestButton);
		
		Button HilfeButton=new Button("?");	//Hilfestellung
		HilfeButton.setBounds(150, 240, 25, 25);	    	
        add(HilfeButton);
        HilfeButton.addActionListener(this);			
		

		// Starts from the loaded setting; Start and PrfZustand read its state again before each
		// use.
		ManChk=new Checkbox("Manual Mode", ManMode);//Manueller Modus
		ManChk.setBounds(470, 216, 90, 20);   
        add(ManChk);

        LogChk=new Checkbox("LogFile (for debugging)", LogFile);	//LogFile
		LogChk.setBounds(470, 236, 145, 20);	    	
        add(LogChk);
					
		 CheckA=new Checkbox("A",KanalA);//Kanal A        
		 CheckA.setBounds(460, 85, 30, 20);					
         CheckA.setState(KanalA);
		 CheckA.setEnabled(true);
		 add(CheckA);
						
		                // Each label is the delimiter character itself, so getLabel on the
		                // selected box yields the CSV separator directly.
		                Delimiter=new CheckboxGroup();                              //Trennzeichen auswahl
						Checkbox Semi=new Checkbox(";",Delimiter,true);
						Checkbox Komma=new Checkbox(",",Delimiter,false);
						Checkbox Punkt=new Checkbox(".",Delimiter,false);
						Checkbox Leer=new Checkbox(" ",Delimiter,false);
						
						Semi.setBounds(290, 188, 13, 13);
						Komma.setBounds(330, 188, 13, 13);
						Punkt.setBounds(370, 188, 13, 13);
						Leer.setBounds(410,188,13,13);
						
						add(Semi);
						add(Komma);
						add(Punkt);
						add(Leer);
						
						// Overrides the default ";" selection when the loaded delimiter is one of
						// the other three.
						if (Trennzeichen.equals(";")) {Delimiter.setSelectedCheckbox(Semi);}
						if (Trennzeichen.equals(",")) {Delimiter.setSelectedCheckbox(Komma);}
						if (Trennzeichen.equals(".")) {Delimiter.setSelectedCheckbox(Punkt);}
						if (Trennzeichen.equals(" ")) {Delimiter.setSelectedCheckbox(Leer);}
						
		StartButton=new Button("Start");		//Start
   	    StartButton.setBounds(470, 190, 60, 23); 	    	
		add(StartButton);
		StartButton.addActionListener(this);
				
		StopButton=new Button("Stop");			//Stop  
		StopButton.setBounds(560, 190, 60, 23);   	    	
		add(StopButton);
		StopButton.addActionListener(this);
		// Stays disabled until a Start succeeds.
		StopButton.setEnabled(false);
		
		
		

		Button InfoButton=new Button("Info");	//Info
		InfoButton.setBounds(470, 258, 60, 23);   	    	
	    add(InfoButton);
		InfoButton.addActionListener(this);
		
		Button ExitButton=new Button("Exit");	//beenden
		ExitButton.setBounds(560, 258, 60, 23);	    	
	    add(ExitButton);
		ExitButton.addActionListener(this);
		
		Nachrichten=new TextArea();
		Nachrichten.setBounds(87, 290, 548, 180);
		Nachrichten.setEditable(false);
		add(Nachrichten);
		
		COMport.setBounds(115, 85, 15, 20);				//COMport Auswahl              
		add(COMport);
		
		Geschwindigkeit=new Choice();					//Auswahl Geschwindigkeit	
		Geschwindigkeit.setBounds(115, 115, 67, 20);
		        Geschwindigkeit.add("2400");
		        Geschwindigkeit.add("4800");
		        Geschwindigkeit.add("9600");
			    // Selects by text, so Baud must equal one of the three item strings to be shown.
			    Geschwindigkeit.select(Baud);
			    add(Geschwindigkeit);
			    
		DatenBits.setBounds(115, 145, 15, 20);			//Datenbits   
		DatenBits.setEditable(true);			
		add(DatenBits);
			 			 
		StopBits.setBounds(115, 175, 15, 20);			//Stopbits     
		StopBits.setEditable(true);
		add(StopBits);
		
		AbtastRate.setBounds(363, 85, 23, 20);			//Abtastrate      
		add(AbtastRate);
		
		Messzeit.setBounds(344, 117, 43, 20);				            
		add(Messzeit);
		
		Dateiname.setBounds(290, 150, 148, 20);         //Dateiname       
		add(Dateiname);
				
		Paritaet=new Choice();							//Auswahl Paritaet			
		Paritaet.setBounds(115, 205, 55, 20);
		        Paritaet.add("none");
		        Paritaet.add("odd");
		        Paritaet.add("even");
			    // Selects by index: 0 none, 1 odd, 2 even. Choice.select(int) throws
			    // IllegalArgumentException for an index outside 0..2.
			    Paritaet.select(Integer.parseInt(Par));	
				add(Paritaet);	
				
				
					
		// Offers a single item, so the saved "Auswahl A" index is 0.
		AuswahlA=new Choice();							//Auswahl Wandlereinheit  	
		AuswahlA.setBounds(505, 84, 115, 20);			
		AuswahlA.add("CONDUCTIVITY");                 
		AuswahlA.select(0);                   			
		AuswahlA.setEnabled(true);
		add(AuswahlA);
		
		
        FlussKontrolleEin=new Choice();                 //Auswahl Flusskontrolle rein  
        FlussKontrolleEin.setBounds(335,220, 95,20);
                FlussKontrolleEin.add("none");
                FlussKontrolleEin.add("Xon/Xoff in");
                FlussKontrolleEin.add("RTS/CTS in");
                // Same index scheme as parity: 0 none, 1 Xon/Xoff, 2 RTS/CTS.
                FlussKontrolleEin.select(Integer.parseInt(FlussEin));	
                FlussKontrolleEin.setEnabled(true);
                add(FlussKontrolleEin);
                
        FlussKontrolleAus=new Choice();                 //Auswahl Flusskontrolle raus  
        FlussKontrolleAus.setBounds(335,250, 95,20);
                FlussKontrolleAus.add("none");
                FlussKontrolleAus.add("Xon/Xoff out");
                FlussKontrolleAus.add("RTS/CTS out");
                FlussKontrolleAus.select(Integer.parseInt(FlussAus));	
                FlussKontrolleAus.setEnabled(true);
                add(FlussKontrolleAus);

                // The trackers only register the images and nothing here waits on them. The first
                // paint may therefore run before an image has loaded; the frame, as ImageObserver,
                // repaints once it arrives.
                Image Icon=Toolkit.getDefaultToolkit().getImage("Lib/data04");       //setze ein Icon
        		MediaTracker IconTracker=new MediaTracker(this);
        		IconTracker.addImage(Icon,0);
        		setIconImage(Icon);     

        		MediaTracker RotTracker=new MediaTracker(this);      //Bild für nicht vorhandenen com-port
        		MediaTracker GelbTracker=new MediaTracker(this);     //Bild für vorhandenen Port ohne laufende Messung
        		MediaTracker GrnTracker=new MediaTracker(this);      //Bild für laufende Messung mit Geraet
        		RotTracker.addImage(Rot,0);
        		GelbTracker.addImage(Gelb,0);
        		GrnTracker.addImage(Grn,0);
	}

    //------------------------------------------------------------------------------
    //------------------Bildschirmausgabe-------------------------------------------
    //------------------------------------------------------------------------------
	public void paint(Graphics g)
	{
		// Redraws the static labels and boxes and then the live state: device name, minutes left
		// and port status. repaint is called after each state change.
		g.setFont(new Font("Arial",Font.BOLD,16));
		g.setColor(Color.blue);
		
						
		g.drawString("Java Data Aquisition for"+" galrera"+" Konduktometer 703",130,getInsets().top+19);
				
		g.setColor(Color.black);
		g.drawRoundRect(10,50,190,230,10,10); //links oben Interface Config
		g.drawRoundRect(210,50,420,130,10,10);//rechts oben Messparameter
		g.drawRoundRect(210,180,230,25,10,10); //rechts mitte
		g.drawRoundRect(200,210,240,70,10,10);//rechts mitte
		g.drawRoundRect(10,290,70,180,10,10);//links unten Status Info
		
		g.drawString("interface configuration",20,70);
		g.drawString("record parameters",220,70);
		g.drawString("Port",25,310);
		g.drawString("Device",17,370);
		g.drawString("time left",13,420);
		
		g.setFont(new Font("Arial",Font.PLAIN,14));
		g.drawString("Port      COM",20,100);
		g.drawString("Speed [Baud]",20,130);
		g.drawString("Data Bits",20,160);
		g.drawString("Stop Bits",20,190);
		g.drawString("Parity",20,220);
		g.drawString("Channel",442,70);
		g.drawString("Type",535,70);
		g.drawString("Sampling rate (1..30)",220,99);
		g.drawString("[1/min]",395,99);
		g.drawString("Measurement time",220,132);
		g.drawString("[min]",395,131);
		g.drawString("Filename",220,165);

		// The spaces in this label line the symbols up over the radio buttons at x = 290, 330, 370
		// and 410.
		g.drawString("Delimiter        ;        ,         .         _",220,198);
		g.drawString("Flow Control in",220,235);
		g.drawString("Flow Control out",220,265);
		g.drawString("[min]", 27, 455);
		
		// PP_Geraet is drawn only while GeraetDa is true; otherwise "??" appears.
		if(GeraetDa)
			{
				g.drawString(PP_Geraet,20,388);
			}
		else
			{
				g.drawString("??",33,388);
			}
		if(Gestartet)
			{Zeit.setTimeInMillis(System.currentTimeMillis());
			// diff / 60000 is long division, so the value is truncated before Math.round: 119999
			// ms shows as 1 minute.
			long diff = Zukunft.getTimeInMillis() - Zeit.getTimeInMillis();
			int Minuten = Math.round(diff/60000);
			String m=String.valueOf(Minuten);
			// Moves the number 4 pixels left per digit, so "20" is drawn at x = 34.
			g.drawString(m,(42-m.length()*4),437);
			}
		else {g.drawString("--",37,437);}
			
		// The status image depends first on whether the configured port exists, then on whether
		// recording with a device is running.
		if(Verbindung.existiertPort(Parameter.getPortName()))
		{
				if(Gestartet && GeraetDa){g.drawImage(Grn,32,317,23,23,this);}
				else{g.drawImage(Gelb,32,317,23,23,this);}			
		}
		else{g.drawImage(Rot,32,317,23,23,this);}
	}
	
    //------------------------------------------------------------------------------
    //--------------------Buttonaktionen------------------------------------------
    //------------------------------------------------------------------------------
	public void actionPerformed(ActionEvent Klick)
	{
		// Each branch compares the action command, which is the button label, so one click runs
		// one branch; ManWindow's buttons have their own listener.
		if("Test".equals(Klick.getActionCommand()))          //Test is pressed
		{
		    Nachrichten.append("Please wait...\n");
		    
		    // PrfZustand has already reported the reason when it returns false.
		    if(!PrfZustand()) return;

			if (LogFile && LogAngelegt) 
			{
					Log("Test Button pressed\n");
					Log("COM"+COMport.getText()+";"+Geschwindigkeit.getSelectedItem()+";"+DatenBits.getText()+";"+StopBits.getText()+";"+Paritaet.getSelectedItem()+";"+FlussKontrolleEin.getSelectedItem()+";"+FlussKontrolleAus.getSelectedItem());
			}
			// The port is opened only to report the result and is closed again below on every
			// path, so Test leaves no port open.
			if(Verbindung.existiertPort(Parameter.getPortName())) 
			{
				
				Nachrichten.append(Parameter.getPortName()+" does exist" + "\n");
				Nachrichten.append(COM.oeffnen(Parameter) + "\n");
							
				if (LogFile && LogAngelegt) 
				{
					Log(Parameter.getPortName()+" does exist" + "\n");
					Log(DatumZeit.holeZeit(Zeit)+" COM.oeffnen(Parameter) gesendet Galrera.359: "+Verbindung.offen);
				}
			}
			else
			{
				Nachrichten.append(Parameter.getPortName()+" does not exist" + "\n");
								
				if (LogFile && LogAngelegt) 
				{
					Log(DatumZeit.holeZeit(Zeit)+" "+Parameter.getPortName()+" does not exist");
				}		
			}
			Nachrichten.append(COM.schliessen());
			
			if (LogFile && LogAngelegt) {Log(DatumZeit.holeZeit(Zeit)+" COM.schliessen(Parameter) gesendet Galrera.369");}

			repaint();
		}
		
		if("?".equals(Klick.getActionCommand()))
		{
		    // Static help text; it changes no state.
		    Nachrichten.append("> The interface configuration of the PC and the galrera 703 must be identical\n"+
		                       "> Settings of the galrera 703 can be changed by pressing Par / Edit \n"+
		                       "> The used cable must be wired as shown in the Info screen\n"+
		                       "> More informations can be found in the readme.txt\n"+
		                       "-----------------------------------------------------------------------------------------------------------------------------------\n");
		}
		
		if("Start".equals(Klick.getActionCommand()))                 //Start is pressed
		{

		    // Copies and checks all settings before anything is opened; a bad rate or time stops
		    // here.
		    if(!PrfZustand()) return;
		    Nachrichten.append("Please wait...\n");
	    	Trennzeichen=Delimiter.getSelectedCheckbox().getLabel();    //CSV Trennzeichen
	    	
	    	// Header row of the CSV file: wall time, elapsed seconds and conductivity, joined by
	    	// the chosen delimiter.
	    	String Kopfzeile="time"+Trennzeichen+"experiment time [s]"+Trennzeichen+"conductivity [S/cm]";	
	         	    	
			if (LogFile && LogAngelegt) 
			{
				Log("Start Button pressed");	
				Log("COM"+COMport.getText()+";"+Geschwindigkeit.getSelectedItem()+";"+DatenBits.getText()+";"+StopBits.getText()+";"+Paritaet.getSelectedItem()+";"+FlussKontrolleEin.getSelectedItem()+";"+FlussKontrolleAus.getSelectedItem());
				Log("Channel A:"+KanalA+"; Channel B:"+KanalB+"; Channel C:"+KanalC);
				Log("Type A:"+AuswahlA.getSelectedItem());
			}
			BefehlNr=1;	
				
				// Nothing has been opened yet, so returning here needs no cleanup.
				if(!Verbindung.existiertPort(Parameter.getPortName())) 
				{
					Nachrichten.append(Parameter.getPortName()+" does not exist" + "\n");
					if (LogFile && LogAngelegt) {Log("Galrera.557 "+Parameter.getPortName()+" does not exist");}
					repaint();
					return;
				}
				
				// The port is opened only if it is not open already; Verbindung.Fehler then
				// decides whether recording goes ahead.
				if(!Verbindung.offen) Nachrichten.append(COM.oeffnen(Parameter) + "\n");
					if (!Verbindung.Fehler)
					{
						
					
					
					if (LogFile && LogAngelegt) 
					{
						Log(Parameter.getPortName()+" does exist");
						Log(DatumZeit.holeZeit(Zeit)+" Galrera.415  COM.oeffnen(Parameter) send: "+Verbindung.offen);
					}
							
					try 
					{
						// javax.comm allows one listener per port, so a second registration throws
						// TooManyListenersException.
						Verbindung.Port.addEventListener(this);
					} catch (TooManyListenersException e) 
					{
						Nachrichten.append("Too many eventlistener" + "\n");
						if (LogFile && LogAngelegt) {Log("Galrera.422  Too many eventlistener");}
						// Abbruch resets the flags and buttons after the failed registration.
						Verbindung.Fehler=true;                  //wird jetzt geschlossen
						Abbruch();
						return;
					}	

					if (LogFile) {Log(DatumZeit.holeZeit(Zeit)+" Galrera.428  PortEventlistener added");}
					// Buttons that could change settings are locked so that they stay fixed while
					// recording.
					StartButton.setEnabled(false);
					TestButton.setEnabled(false);
					SaveButton.setEnabled(false);
					StopButton.setEnabled(true);
					
					// The first setup command is sent only when channel A is enabled, followed by
					// a 3 s wait before anything else happens.
					if (KanalA)
					{
						Verbindung.Befehl("WCIU"+'\r');
							try 
							{ 
								Thread.sleep(3000);
							} catch (InterruptedException e) 
							{
								Nachrichten.append("InterruptedException @A_On(sleep)" + "\n");
								if (LogFile && LogAngelegt){ Log(DatumZeit.holeZeit(Zeit)+" Galrera.461  InterruptedException");}
							}
					}
                          
				
					// Datei is null after each Abbruch, so each Start writes a new file. If
					// Data/x.csv and Data/1x.csv exist, the loop settles on Data/2x.csv; a missing
					// Data folder makes FileWriter throw, which is handled below.
					if(Datei==null)
					{
						i=0;
						DateiTest=new File("Data/"+Dateiname.getText());    
						while(DateiTest.exists())
						{
							i++;
							DateiTest=new File("Data/"+i+Dateiname.getText());
						}
						if (LogFile && LogAngelegt){ Log(DatumZeit.holeZeit(Zeit)+" Galrera.442  data file: "+DateiTest.getPath());}
						try 
						{
							Datei = new FileWriter(DateiTest);
							// Three lines come before the header row: a title, the date and an
							// empty line, each ended with CRLF.
							Datei.write("Aquired data from galrera 703" + "\r\n");
							Datei.write(DatumZeit.holeDatum(Zeit) + "\r\n"+"\r\n"+Kopfzeile+"\r\n");
						} catch (IOException e) 
						{
							Nachrichten.append("File can not be generated" + "\n");
							if (LogFile && LogAngelegt){Log("Galrera.451  File can not be generated");}	
							// Gestartet is still false, so Abbruch would leave the port open: it is closed here.
							Verbindung.Port.removeEventListener();
							COM.schliessen();
							Abbruch();
							return;
						}
					}
					StartZeit.setTimeInMillis(System.currentTimeMillis());	//aktuelle Zeit
					// The reader is running before any of the following commands is sent. Priority
					// 3 is below the normal thread priority of 5.
					Auslesen = new LesenThread();  
					Auslesen.setPriority(3);
					Auslesen.start();		
					// Only from here on does serialEvent act on events, because it checks
					// Gestartet.
					Gestartet=true;
					if (LogFile && LogAngelegt){ Log(DatumZeit.holeZeit(Zeit)+" Galrera.514  LesenThread started");}	
					try 
					{ 
						Thread.sleep(250);
					} catch (InterruptedException e) 
					{
						Nachrichten.append("InterruptedException @LesenThread.start" + "\n");
						if (LogFile && LogAngelegt){ Log(DatumZeit.holeZeit(Zeit)+" Galrera.518  InterruptedException");}
					}
					ErsterStart=true;
					if (LogFile && LogAngelegt) 
					{
						Log(DatumZeit.holeZeit(Zeit)+" Galrera.528  ErsterStart = true");
					}
						// The wait after this command and the BefehlGesendet flag that follows let
						// serialEvent interrupt the reader when the reply arrives.
						Verbindung.Befehl("WCOM00"+'\r');          //set Device into record Mode
					    if (LogFile && LogAngelegt) { Log(DatumZeit.holeZeit(Zeit)+" Galrera.530  set device to record mode");}
                    
					try 
					{ 
					    Thread.sleep(250);
					} catch (InterruptedException e) 
					{
					    Nachrichten.append("InterruptedException @DispXY" + "\n");
					    if (LogFile && LogAngelegt){ Log(DatumZeit.holeZeit(Zeit)+" Galrera.528  InterruptedException");}
					}
					BefehlGesendet=true;
				
					try 
					{ 
						Thread.sleep(250);
					} catch (InterruptedException e) 
					{
						Nachrichten.append("InterruptedException @GetInfoSend" + "\n");
						if (LogFile && LogAngelegt) {Log(DatumZeit.holeZeit(Zeit)+" Galrera.535  InterruptedException");}
					}
					
					
					// Sent after the record-mode command has been flagged; GetInfo is set only
					// after the 250 ms wait that follows.
					Verbindung.Befehl("RDMF"+'\r');          //Geraeteinfo abfragen
					if (LogFile && LogAngelegt) { Log(DatumZeit.holeZeit(Zeit)+" Galrera.531  GET INFO send");}

					
					
					try 
					{ 
						Thread.sleep(250);
					} catch (InterruptedException e) 
					{
						Nachrichten.append("InterruptedException @GetInfoSend" + "\n");
						if (LogFile && LogAngelegt) {Log(DatumZeit.holeZeit(Zeit)+" Galrera.535  InterruptedException");}
					}
					GetInfo=true;
					BefehlGesendet=true;
					try 
					{ 
						Thread.sleep(250);
					} catch (InterruptedException e) 
					{
						Nachrichten.append("InterruptedException @GetInfoSend" + "\n");
						if (LogFile && LogAngelegt) {Log(DatumZeit.holeZeit(Zeit)+" Galrera.535  InterruptedException");}
					}
				   
					
					// Read again here because the box could have changed after PrfZustand.
					ManMode=(ManChk.getState());
					if (ManMode)
					{
						if (LogFile && LogAngelegt) {Log(DatumZeit.holeZeit(Zeit)+" Galrera.540  Manual Mode started");}                                       	                       	
						ManFenster=new ManWindow();
						ManFenster.setVisible(true); 
					}	
					else
					{
						// The first poll runs after 10 ms, then one every Messfrequenz ms.
						// scheduleAtFixedRate runs missed polls late rather than skipping them.
						timer = new Timer();	//startet einen Timer; ruft in bestimmten Abstaenden BefehlSenden auf	
						TimerTask befehlSenden = new BefehlSenden(); //Zeit bis timer startet; Messfrequenz =Zeit zwischen 2 Messungen
						timer.scheduleAtFixedRate(befehlSenden, 10, Messfrequenz);
						if (LogFile && LogAngelegt){Log(DatumZeit.holeZeit(Zeit)+" Galrera.547  Timer started");}
					}
					// DateiTest is null when an earlier data file is still open, so the path is
					// reported only for a newly created file.
					if(DateiTest!=null)Nachrichten.append("Data File: "+DateiTest.getPath()+"    ");
					if (LogFile&&LogAngelegt)Nachrichten.append("Log File: "+LogTest.getPath());
					Nachrichten.append("\nRecording started   "+DatumZeit.holeDatum(Zeit)+"   "+DatumZeit.holeZeit(Zeit)+"\n");
					setTitle("jDAQS - running");
					repaint();
					}					
		}	
		//wenn Programm bereits gestartet, STOP gedrueckt wird
		if("Stop".equals(Klick.getActionCommand()))
		{
		   	// Auslesen exists only after a Start has succeeded; Stop is enabled only after one.
		   	if (Auslesen.isAlive()) {Nachrichten.append("Recording halted" + "\n");} 
		    // The manual window is closed together with the recording; Abbruch then closes the
		    // port and file.
		    if (ManMode && ManFenster.isVisible()) {ManFenster.dispose();}
			Abbruch();	
			setTitle("jDAQK");
			repaint();	
		}
			
		if("Info".equals(Klick.getActionCommand()))			//anzeige des Info Fensters
		{
	        // The Infos constructor makes the window visible itself.
	        Infos InfoFenster= new Infos();
	        InfoFenster.setLocation(((int)x-620)/2,((int)y-420)/2);    
            InfoFenster.setResizable(false); 
		}
		
		if("Exit".equals(Klick.getActionCommand()))
		{
			// Abbruch closes the port and files before the JVM exits.
			Abbruch();
			Nachrichten.append("Recording halted" + "\n");
			Nachrichten.append("Port "+Parameter.getPortName()+" is closed"+"\n"+	"------------------------------------------------------------------------"+"-----------------------------------------------------------"+"\n");	
			setVisible(false);
			dispose();
			System.exit(0);
		}
		
		if("Save Config".equals(Klick.getActionCommand()))
		{
		    // PrfZustand refreshes Baud, Par, FlussEin, FlussAus, KanalA, ManMode, LogFile and
		    // Trennzeichen from the GUI before they are written.
		    if(!PrfZustand()) return;

		    try 
			{
		        // Overwrites jDAQScon.ini with 16 CRLF-ended lines in the order Initialisieren
		        // reads. Parity, flow control and channel type are stored as Choice indices, and
		        // the two flags as 1 or 0.
		        KonfigSchreib = new FileWriter("jDAQScon.ini");
			    KonfigSchreib.write("COMPort = "+COMport.getText() + '\r' + '\n');                      //Feld 1  auto "\n" (0xd,0xa);
				KonfigSchreib.write("Baud = "+Baud + '\r' + '\n');                                      //Feld 2  auto "\n" (0xd,0xa);
				KonfigSchreib.write("DatenBits = "+DatenBits.getText() + '\r' + '\n');                  //Feld 3  auto "\n" (0xd,0xa);
				KonfigSchreib.write("StopBits = "+StopBits.getText() + '\r' + '\n');                    //Feld 4  auto "\n" (0xd,0xa);
				KonfigSchreib.write("Parit\u00e4t = "+Paritaet.getSelectedIndex() + '\r' + '\n');         //Feld 5  auto "\n" (0xd,0xa);
				KonfigSchreib.write("FlussKontrolleEin = "+FlussKontrolleEin.getSelectedIndex() + '\r' + '\n');   //Feld 6  auto "\n" (0xd,0xa);
				KonfigSchreib.write("FlussKontrolleAus = "+FlussKontrolleAus.getSelectedIndex() + '\r' + '\n');   //Feld 7  auto "\n" (0xd,0xa);
				KonfigSchreib.write("Kan\u00e4le = "+Kanal + '\r' + '\n');                            
				if (KanalA) {KonfigSchreib.write("Kanal A = 1\r\n");}                                   //Feld 9  auto "\n" (0xd,0xa);
                else {KonfigSchreib.write("Kanal A = 0\r\n");}
				KonfigSchreib.write("Auswahl A = "+AuswahlA.getSelectedIndex() + '\r' + '\n');         //Feld 10 auto "\n" (0xd,0xa);
				KonfigSchreib.write("Abtastrate = "+AbtastRate.getText() + '\r' + '\n');                   //auto "\n" (0xd,0xa);
				KonfigSchreib.write("Messzeit = "+Messzeit.getText() + '\r' + '\n');              //auto "\n" (0xd,0xa);
				if (ManMode) {KonfigSchreib.write("ManMode = 1\r\n");}                                   //Feld 13 auto "\n" (0xd,0xa);
				else {KonfigSchreib.write("ManMode = 0\r\n");}
				if (LogFile) {KonfigSchreib.write("LogFile = 1\r\n");}                                   //Feld 14 auto "\n" (0xd,0xa);
				else {KonfigSchreib.write("LogFile = 0\r\n");}                                           
				KonfigSchreib.write("Dateiname = "+Dateiname.getText() + '\r' + '\n');                  //Feld 15
				KonfigSchreib.write("Trennzeichen = "+Trennzeichen + '\r' + '\n');                  //Feld 16				
				
				KonfigSchreib.flush();
				KonfigSchreib.close(); 
			} catch (IOException e) 
			{
				// On a write failure the method returns before reporting success, so
				// "Configuration saved" appears only after close succeeds.
				if (LogFile && LogAngelegt){Log(DatumZeit.holeZeit(Zeit)+" Galrera.652  Error in saving the configuration"+"\r\n");}
				 Nachrichten.append("Galrera.652  Error in saving the configuration" + "\n");	
				 return;		
			}
			Nachrichten.append("Configuration saved" + "\n");
		}		
	}
    //------------------------------------------------------------------------------
	//----------------- Serielle Verbindung kappen---------------------------------
    //------------------------------------------------------------------------------
	public void Abbruch()							 
	{		
		// Ends a recording and resets the window. The listener and timer exist only after Start
		// set Gestartet, so they are touched only then.
		if (Gestartet )					//->felder wurden zugewiesen
		{
			if (Verbindung.offen) 
			{
				Verbindung.Port.removeEventListener();   //entferne den eventlistener
				COM.schliessen();
			}
			// The timer exists only in automatic mode, as ManMode was fixed at Start.
			if (!ManMode) timer.cancel();		 //stoppe den timer wenn kein Manuelle modus
		}
		// Cleared in every case, so paint falls back to the yellow or red image and "??".
		GeraetDa=false;
		Gestartet=false;
		Nachrichten.append("Port "+Parameter.getPortName()+" is closed"+"\n"+	"------------------------------------------------------------------------"+"-----------------------------------------------------------"+"\n");	
		try 
		{
			// If a close fails, the method returns here, and Datei, LogAngelegt and the buttons
			// keep their state.
			if (Datei!=null) Datei.close();   //schliesse die Datei wenn bereits ein Dateiobjekt erstellt wurde
			if (LogFile && LogAngelegt) {LogDatei.close();}
		} catch (IOException e) 
		{
			Nachrichten.append("Data can not be written to File" + "\n");
			if (LogFile && LogAngelegt) {Log("Galrera.673  Data can not be written to File");}
			return;
		}
		// Clearing Datei makes the next Start create a new file; clearing LogAngelegt makes the
		// next PrfZustand open a new log file.
		Datei=null;
		DateiTest=null;
		LogAngelegt=false;
		StartButton.setEnabled(true);
		TestButton.setEnabled(true);
		SaveButton.setEnabled(true);
		StopButton.setEnabled(false);
		// Asks the JVM to finalize and collect the dropped streams and thread objects.
		System.runFinalization();
		System.gc(); 
		repaint();
	}
	//------------------------------------------------------------------------------
    //------------------------ wenn Port Event auftritt-----------------------------
    //------------------------------------------------------------------------------
	public void serialEvent(SerialPortEvent Ereignis)   
	{
		// Every listed event type falls through to one shared branch, so data, line-status and
		// error events are handled alike; types not listed are ignored.
		switch(Ereignis.getEventType()) 	
		{			
			case SerialPortEvent.BI:								
			case SerialPortEvent.OE:								
			case SerialPortEvent.FE:								
			case SerialPortEvent.PE:								
			case SerialPortEvent.CD:								
			case SerialPortEvent.CTS:								
			case SerialPortEvent.DSR:   							
			case SerialPortEvent.RI:								
			case SerialPortEvent.OUTPUT_BUFFER_EMPTY:		
			case SerialPortEvent.DATA_AVAILABLE:
			try 	
			{ 
				// Waits BefehlNr * 5 ms, 5 ms after Start, before acting on the event.
				Thread.sleep(BefehlNr*5); 	
			} catch (InterruptedException e) 
			{
				Nachrichten.append("InterruptedException at Galrera.714" + "\n");
				if (LogFile && LogAngelegt) {Log(DatumZeit.holeZeit(Zeit)+" Galrera.725  InterruptedException");}
			}	
				// Events that arrive before Start finishes, or while no command is flagged, change
				// nothing.
				if (Gestartet && BefehlGesendet) 	
				{ 
					if (LogFile && LogAngelegt) {Log(DatumZeit.holeZeit(Zeit)+" Galrera.728  Auslesen.interrupt()");}
					// Interrupting the reader is the only link here from a port event to the
					// reading thread.
					Auslesen.interrupt();				
					
					repaint();
				}
				break;
		}
	}
	//------------------------------------------------------------------------------
	//----------------------Bereitet das Programm vor-------------------------------
	//------------------------------------------------------------------------------
	public static boolean PrfZustand()
		{
			// Copies the GUI into the static settings and Parameter, opens a log file the first
			// time logging is asked for, and checks the sampling rate and measurement time. It
			// returns true only if both are in range.
			LogFile=LogChk.getState();					//ist Log verlangt?
		    if (!LogAngelegt && LogFile)					//Ja
			{
			    
		    	int l=0;								//Zaehler fuer den Dateinamen
				// Picks the first free name: Log/LogFile.txt, then Log/1LogFile.txt,
				// Log/2LogFile.txt and so on.
				LogTest= new File("Log/LogFile.txt");	    //LogDatei
				while (LogTest.exists()) 
				{
				    	l++;
					LogTest=new File("Log/"+l+"LogFile.txt");
				}
				try 
				{
					LogDatei = new FileWriter(LogTest);
					LogDatei.write("Logfile j Data Aquisition for Sartorius instruments"+" "+Version+"\r\n");
					LogDatei.write(DatumZeit.holeDatum(Zeit)+" "+DatumZeit.holeZeit(Zeit)+"\r\n"+"\r\n");
					LogDatei.flush();	
					LogAngelegt=true;
				} catch (IOException e) 
				{
				  // Returns before any setting is copied, so Parameter keeps its old values.
				  Nachrichten.append("Galrera.743 LogFile can not be generated" + "\n");	
				  return false; 
				}		
			}
		    // Each setter gets the visible text; the index copies Par, FlussEin and FlussAus below
		    // keep the form Save writes.
		    Parameter.setPortName("COM"+COMport.getText());         //Feld 1 String
			Parameter.setGeschwindigkeit(Geschwindigkeit.getSelectedItem());   //Feld 2 String
			Baud=Geschwindigkeit.getSelectedItem();                 //Veraenderung zuruefschreiben
			Parameter.setDatenBits(DatenBits.getText());            //Feld 3 String
			Parameter.setStopBits(StopBits.getText());              //Feld 4 String
			Parameter.setParitaet(Paritaet.getSelectedItem());      //Feld 5 String
			Par=String.valueOf(Paritaet.getSelectedIndex());      //Feld 5 int
			Parameter.setFlussKontrolleEin(FlussKontrolleEin.getSelectedItem()); //Feld 6 String	
			Parameter.setFlussKontrolleAus(FlussKontrolleAus.getSelectedItem()); //Feld 7 String	
			 KanalA=CheckA.getState();                         //ist Kanal A erstellt
			A=AuswahlA.getSelectedItem();                      //welche Messgroesse
			FlussEin=String.valueOf(FlussKontrolleEin.getSelectedIndex());//Feld 6 int	
			FlussAus=String.valueOf(FlussKontrolleAus.getSelectedIndex());//Feld 7 int	
			ManMode=(ManChk.getState());			
			// A non-numeric rate throws NumberFormatException, which is not caught here.
			Teiler=Integer.parseInt(AbtastRate.getText());	//Caste String in int
			Trennzeichen=Delimiter.getSelectedCheckbox().getLabel();

			if(Teiler>0 && Teiler<31)
			{
				// Integer division: 7 per minute gives 60000 / 7 = 8571 ms between polls.
				Messfrequenz=60000/(Teiler);	//Pause zwischen den einzelnen messungen
                if (LogFile && LogAngelegt) {Log("Sampling rate: "+AbtastRate.getText());}

				// The time is parsed twice; the accepted range is 1..99999 minutes, matching the
				// message below.
				if(Integer.valueOf(Messzeit.getText())>0 && Integer.valueOf(Messzeit.getText())<100000)
				{
					// The end time is Zeit plus the given time, with Zeit as it stands when this
					// runs.
					Zukunft=DatumZeit.addiereZeit(Zeit,Messzeit.getText());
					if (LogFile && LogAngelegt) {Log("Measurement time: "+Messzeit.getText());}
					return true;
				}
				else 
				{
					Nachrichten.append("measurement time out of range (1..99999)"+"\n");
					if (LogFile && LogAngelegt) {Log("Galrera.780  measurement time out of range");}
					return false;
				}
			}
			else 
			{
				Nachrichten.append("sampling rate out of range (1..30)"+"\n");
				if (LogFile && LogAngelegt) {Log("sampling rate out of range Galrera.770");}
				return false;
			}
			
		}
	//------------------------------------------------------------------------------
	//-------------------------Schreibt in das Logfile------------------------------
	//------------------------------------------------------------------------------
	public static void Log(String Meldung)
	{
		// Flushes after each message so the file holds every message written so far. Callers check
		// LogFile && LogAngelegt because LogDatei stays null until PrfZustand opens it.
		try {LogDatei.write(Meldung+"\r\n");
			LogDatei.flush();
		} catch (IOException e) {Nachrichten.append("Galrera.793  LogFile can not be generated" + "\n");}
	}
	
	/**
	 * Needed by CommPortOwnershipListener; ownership changes are ignored.
	 */
	public void ownershipChange(int Typ) {}

	
			/**
			 * Window showing the program version, device details once known, the cable picture and
			 * system properties read when it is created.
			 */
			private class Infos extends Frame
{
	 private static final long serialVersionUID = 1L;	 
	 private Image Portrait=getToolkit().getImage("Lib/data03");
	 private Image Sartorius=getToolkit().getImage("Lib/data01");
	 private Image RS232=getToolkit().getImage("Lib/data02");
	 private String JavaRuntime=System.getProperty("java.runtime.name");
	 private String JavaSpezifikation=System.getProperty("java.specification.version");
	 private String JavaVersion=System.getProperty("java.version");
	 private String OS=System.getProperty("os.name");
	 private String OSversion=System.getProperty("os.version");
	 private String OStype=System.getProperty("os.arch");
	 private String OSpatch=System.getProperty("sun.os.patch.level");
	 private String Benutzer=System.getProperty("user.name");
	 private String Sprache=System.getProperty("user.language");
	 private Color Farbe;
	 
	 Infos()
	{					
	   super("Informations");
		addWindowListener (new WindowAdapter() 
		{			
			public void windowClosing (WindowEvent Ereignis) 
			{
				Infos.this.setVisible(false);	
				Infos.this.dispose();
			}
			
		});
		setBackground(Color.white);	
		setSize(620,420);     
		setLayout(null); 
		// Trims the runtime name to its first 19 characters.
		JavaRuntime=JavaRuntime.substring(0,19);
		MediaTracker Tracker=new MediaTracker(this);
		Tracker.addImage(Portrait,0);
		Tracker.addImage(Sartorius,0);
		Tracker.addImage(RS232,0);
		
		// Reads the specification version as "major.minor", so "1.6" gives 1 and 6; "17" has no
		// minor part and gives 17 and 0.
		String[] Teile=JavaSpezifikation.split("\\.");
		String hauptversion=Teile[0];
		String unterversion=(Teile.length>1) ? Teile[1] : "0";
		int haupt=Integer.parseInt(hauptversion); 
		int unter=Integer.parseInt(unterversion);
		// Colours the Java version line: green by default, yellow for 1.4 or 1.5, red for 1.3 and
		// below. For example "1.4" first sets yellow, then stays yellow because 4 > 3.
		Farbe=Color.GREEN;
		
		if(haupt==1)
		{
			if (unter<=5) Farbe=new Color(240,240,0);
			if (unter<=3) Farbe=Color.RED;
		}
		// Shown from the constructor, so a caller gets a visible window.
		setVisible(true);	
	}
	
	public void paint (Graphics g)
	{
		if (Portrait!=null)
		{
			g.drawImage(Portrait,480,255,100,128,this);
			g.drawImage(Sartorius,20,100,165,184,this);
			g.drawImage(RS232,215,130,208,212,this);
			g.setColor(Color.LIGHT_GRAY);
			g.drawLine(0,75,620,75);
			g.drawLine(0,355,433,355);
			g.drawLine(205,75,205,355);
			g.drawLine(433,75,433,355);
			g.drawLine(433,248,620,248);
			g.setColor(Color.BLACK);
			Font Schrift= new Font("Arial",Font.BOLD,18);
			g.setFont (Schrift);
			g.drawString("Program version "+Version,15,380);
			g.drawString("("+build+")",250,380);
			g.drawString("Device",20,95);
			g.drawString("Cable",220,95);
			g.drawString("System",450,95);
			Schrift= new Font("Arial",Font.PLAIN,18);
			g.setFont (Schrift);
			
			// Three cases: not started, started with a device (name, software, serial number),
			// started without a device.
			if (!Gestartet) {g.drawString("press Start to obtain",17,300);g.drawString("infos about the device",17,320);}
			if (Gestartet && GeraetDa)
			{
				g.drawString("device      "+PP_Geraet,17,300);	
				g.drawString("software   "+PP_Version,17,320);
				g.drawString("serial no.  "+PP_Serial,17,340);	
			}
			if (Gestartet && !GeraetDa) {g.drawString("no device connected",17,300);}
			
			g.drawString("This program uses the RS232 (COM) port to read data from Galrera 703",15,45);
			g.drawString("and writes it to a file. Maybe it runs with other Galrera instruments.",15,65);
			g.drawString("For comments, bugs and advise contact me on support@jdaq.example",15,405);
			
			Schrift= new Font("Arial",Font.PLAIN,16);
			g.setFont (Schrift);
			g.drawString("Required wiring of the cable:",220,120);
			g.drawString(OS+" "+OStype,450,125);
			g.drawString ("v"+OSversion+" "+OSpatch,450,145);
			g.drawString(JavaRuntime,450,170);
			g.drawString("user: "+Benutzer,450,215);
			g.drawString("language: "+Sprache,450,235);
			g.setColor(Farbe);
			g.drawString("version: "+JavaVersion,450,190);
		}
	}
	 }
	
	 /**
	  * Runs on the Timer thread every Messfrequenz ms in automatic mode. It stops the recording
	  * once Zukunft has passed and otherwise sends one poll.
	  */
	 public class BefehlSenden extends TimerTask 
	 {
		public void run()								
		{		
			Zeit.setTimeInMillis(System.currentTimeMillis());
			// Checks the end time before polling, so no command is sent after it passes.
			if(Zeit.after(Zukunft)) 
			{
				Nachrichten.append(DatumZeit.holeZeit(Zeit)+"  Measurement finished"+"\n");
				if (LogFile && LogAngelegt) {Log(DatumZeit.holeZeit(Zeit)+" Galrera.919  Measurement finished");}
				// Abbruch cancels the whole timer; this.cancel also stops the task, and the
				// current run ends with the return.
				Abbruch();
				Programmfenster.setTitle("jDAQS - finished");
				this.cancel();
				return;
			}
			// Refreshes the minutes-left display on each tick.
			repaint();
            if (KanalA)
            {
			    // After sending, it waits 50 ms and then sets the flags that let serialEvent
			    // interrupt the reader.
			    Verbindung.Befehl("RV3"+'\r');      //Frage aktuellen Messwert ab
			    try { Thread.sleep(50);} 			
				catch (InterruptedException e) 
				{
					Nachrichten.append("InterruptedException at Timer A"+ "\n");
					if (LogFile && LogAngelegt) {Log(DatumZeit.holeZeit(Zeit)+" Galrera.933  InterruptedException at Timer_A");}
				}
                KanalAdata=true;
				BefehlGesendet=true;
				
			}
	   }
	  }
	 /**
	  * Window for sending single commands by hand while recording in manual mode. No timer runs
	  * then, so these are the only polls.
	  */
	 private class ManWindow extends Frame implements ActionListener
		{			
			private static final long serialVersionUID = 1L;		
			Panel WahlPanel=new Panel();
			CheckboxGroup Wahl=new CheckboxGroup();
			private Choice Kommando=new Choice();
			private TextField KommText=new TextField();
			private String befehl=new String();
			
		  ManWindow()
		{					
		   super("Manual Command Window");
			addWindowListener (new WindowAdapter()
			{			
				public void windowClosing (WindowEvent Ereignis) 
				{
					ManWindow.this.setVisible(false);	
					ManWindow.this.dispose();
				}
				
			});
			
			setBackground(Color.white);		
			setSize(255,110);
			setLocation(((int)x-255)/2,((int)y-110)/2);
			setLayout(null);

			Button schicken=new Button("Send");
			schicken.setBounds(180,40,60,50);
			schicken.addActionListener(this);
		    add(schicken);
		    
		    // Two unlabelled radio buttons: the first picks the Choice list as the source, the
		    // second the free text field.
		    WahlPanel.setBounds(15,35,20,55);
		    WahlPanel.add(new Checkbox("",Wahl,true));
		    WahlPanel.add(new Checkbox("",Wahl,false));
		    add(WahlPanel);

		    Kommando.setBounds(40,40,130,20);
		    Kommando.add("GET INFO");
            Kommando.add ("DO READ A");
		    Kommando.add ("DO READ B");
		    Kommando.add ("DO READ C");
		    Kommando.add ("N");
		    add(Kommando);
			   
		    KommText.setBounds(40,70,130,20);
		    add(KommText);
		}
		
		 public void actionPerformed(ActionEvent Klick)			//beim Klicken dieses Elements wird ein Event erzeugt
		{
			if ("Send".equals(Klick.getActionCommand()))
			{
				// The first panel component is the first radio button added, so this tests which
				// source is selected.
				if (Wahl.getSelectedCheckbox()==WahlPanel.getComponent(0))
				{
				// Manual commands end in "\n"; the commands in Start and BefehlSenden end in '\r'.
				befehl=Kommando.getSelectedItem()+"\n";
				}
				else 
				{
				befehl=KommText.getText()+"\n";
				}
				Verbindung.Befehl(befehl);
				// Verbindung.Fehler is read right after Befehl; on error nothing is flagged, so
				// serialEvent will not interrupt the reader.
				if (Verbindung.Fehler)
				{
				Nachrichten.append("Error occured during sending command"+ "\n");
				return;
				}
				// As in BefehlSenden: after 50 ms the reader may take the reply.
				try { Thread.sleep(50);}
				catch (InterruptedException e) {Nachrichten.append("InterruptedException at Send"+ "\n");}
				// The reply to this command is then handed to the reader through serialEvent.
				BefehlGesendet=true;
				// Logs to the message area only; nothing goes to the log file.
				Nachrichten.append(DatumZeit.holeDatum(Zeit)+"  "+DatumZeit.holeZeit(Zeit)+" Command send:"+befehl);
			}
		}
		}
}
