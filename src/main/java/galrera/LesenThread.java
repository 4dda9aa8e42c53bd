package galrera;

import java.io.IOException;

/**
 * Reads the reply to the last sent command byte by byte, then evaluates it, writes it to
 * Galrera.Datei and resets the flags for the next command.
 */
public class LesenThread extends Thread implements Runnable { // Lesethread

	public StringBuffer Puffer = new StringBuffer(); // Puffer fuer ausgelesene Daten
	private String Daten, Antwort; // Daten: Gesamtstring Messwerte, Antwort: ausgelesene Daten aus dem Puffer
	public boolean sindDaten = false;
	int letztesByte = 0; // zuletzt gelesenes Byte

	private int punkt, E, exp; // Punkt: Indexpunkt, E: Indexexponent
	private String  Ziffern, Wert; // Ziffern: Mantisse ohne Punkt, Wert: Messwert als Dezimalzahl

	private boolean fehl = false;

	private String Trennzeichen = Galrera.Trennzeichen;

	@Override @SuppressWarnings( "deprecation" )
	public synchronized void run() {

		while ( true ) { // bis Verbindung geschlossen wird

			if ( !Verbindung.offen ) {

				Galrera.Nachrichten.append( "Connection closed" + "\n" );

				if ( Galrera.LogFile ) {
					if ( Galrera.LogAngelegt )
						Galrera.Log( ( DatumZeit.holeZeit( Galrera.Zeit ) + " " + "LesenThread.22 " + " Stop Thread" ) );
					}

				// stop() is deprecated, hence the SuppressWarnings on run; it ends this thread.
				stop(); // Thread beenden                                      

			} // Ende if ( ! Verbindung.offen )


			// Reads only while a command is outstanding. A reply counts as complete as soon as
			// available() reports 0, so a pause in the device's output ends it.
			while ( ( ! sindDaten ) && Galrera.BefehlGesendet  ) {

				try {

					if ( Verbindung.empfangen.available() == 0 ) {

						sindDaten = true;
						Antwort = new String( Puffer ); // Puffer umkopieren

						if ( Galrera.LogFile ) {
							if ( Galrera.LogAngelegt )
								Galrera.Log( ( DatumZeit.holeZeit ( Galrera.Zeit ) + " " + "LesenThread.36 " + " Logging temp: " + Antwort ) );
						}

						break;

					} // Ende if ( Verbindung.empfangen.available() == 0 )

					else
						letztesByte = Verbindung.empfangen.read();

				} // Ende try

				catch ( IOException ex ) { // abgestuerzt

					Galrera.Nachrichten.append( "LesenThread.36  Error in InputStream" + "\n" );

					if ( Galrera.LogFile ) {
						if ( Galrera.LogAngelegt )
							Galrera.Log( ( DatumZeit.holeZeit( Galrera.Zeit ) + " " + "LesenThread.41  Error in InputStream" ) );
					}                

					return;                      

				} // Ende catch

				// Zero bytes are never stored.
				if ( letztesByte != 0 ) { // Daten vorhanden

					Puffer.append( (char)letztesByte ); // Zeichen in Puffer einlesen 

					if ( Puffer.length() != 0 ) {
						// Carriage returns are dropped, so the stored reply carries no \r.
						if ( Puffer.charAt( Puffer.length() - 1 ) == 13 ) { // wenn 13 ("\r")
							Puffer.deleteCharAt( Puffer.length() - 1 ); // 13 aus Puffer loeschen
						}
					}

				} // Ende if ( letztesByte != 0 )

			}// Ende while ( ! sindDaten )


			// The first reply after start is discarded rather than evaluated.
			if ( sindDaten & Galrera.ErsterStart ) {

				Puffer.delete( 0, Puffer.length() ); // Buffer leeren

				Galrera.ErsterStart = false;
				if ( Galrera.LogFile ) {
					if ( Galrera.LogAngelegt )
						Galrera.Log( ( DatumZeit.holeZeit( Galrera.Zeit ) + " " + "LesenThread.57  ErsterStart = false" ) );
				}            

				sindDaten = false;
				Galrera.BefehlGesendet = false;

			} // Ende if ( sindDaten & ErsterStart )


			if ( sindDaten ) { // Daten fertig eingelesen      
 

				if ( Galrera.GetInfo ) {
					// Only a reply starting with "GALRERA" counts as a supported device; it is kept
					// in PP_Geraet.
					if( Antwort.startsWith( "GALRERA" ) ) {
						Galrera.PP_Geraet = Antwort;
						Galrera.GeraetDa = true;
					}
					else {
						Galrera.GeraetDa = false;
						Galrera.Nachrichten.append( "No supported device connected" + "\n" );
					}
					Galrera.GetInfo = false;
					Galrera.BefehlGesendet = false;

					if ( Galrera.LogFile ) {                                                    
						if ( Galrera.LogAngelegt )
							Galrera.Log( ( DatumZeit.holeZeit( Galrera.Zeit ) + " " + "LesenThread.79 " + " GetInfo request complete " + Galrera.PP_Geraet ) );
					}               

				} // Ende if ( GetInfo )


				if ( ! Galrera.GetInfo & Galrera.GeraetDa & ! Galrera.ManMode ) {

					if ( Galrera.BefehlGesendet ) {

						// Seconds since StartZeit; the long division truncates before Math.round,
						// so 2999 ms gives 2.
						int Sekunden = Math.round( ( System.currentTimeMillis() - Galrera.StartZeit.getTimeInMillis() ) / 1000 ); // Zeit in Sekunden
                         

						// Record prefix is time, Trennzeichen, seconds, Trennzeichen. With Trennzeichen
						// as ";" this gives e.g. "9:5:3;12;".
						Daten = DatumZeit.holeZeit( Galrera.Zeit ) + Trennzeichen + Sekunden + Trennzeichen;

						// Replies shorter than 4 characters switch off all channels and suppress
						// the file write; fehl is reset at the end.
						if ( Antwort.length() >= 4 ) { // mind. 4 Zeichen

							if ( Galrera.KanalAdata ) {

								try {

									String vorzeichen = Antwort.startsWith( "-" ) ? "-" : ""; // Vorzeichen der Mantisse
									Antwort = Antwort.substring( vorzeichen.length() ); // danach nur noch "-" des Exponenten
									punkt = Antwort.indexOf( "." ); // wenn vorhanden
									E = Antwort.indexOf( "E" );
									boolean minus = Antwort.contains( "-" );

									// A reply without "." or "E" makes substring throw; the handler
									// below catches that too. The digits around the point are
									// joined: "1.234E-3" gives "1234".
									Ziffern = Antwort.substring( 0, punkt ) + Antwort.substring( (punkt + 1 ), E ); // String zusammensetzen                      

									if ( minus ) {
										exp = Integer.parseInt( Antwort.substring( ( E + 2 ) ) ); // Exponent                                          
										Wert = "0.";

										// exp - punkt leading zeros: for "1.234E-3", exp 3 and
										// punkt 1 give "0.00", then "0.001234".
										for ( int i = 0; i < ( exp - punkt ); i++ ) {
											Wert = Wert + "0"; // "0"
										} // Ende for

										Wert = Wert + Ziffern;                                   
									
									} // Ende if ( minus )
									else {
										exp = Integer.parseInt( Antwort.substring( ( E + 2 ) ) ); // Exponent
										Wert = Ziffern.substring( 0, ( exp + 1 ) ) + "." + Ziffern.substring( ( exp + 1 ) ); // String zusammensetzen
									}

									Daten = Daten + vorzeichen + Wert;
									Galrera.Nachrichten.append ( "Channel A  " + Daten + "\r\n" );


								}
								catch ( NumberFormatException | StringIndexOutOfBoundsException ex ) {
									// An unparseable reply writes "NA" in place of the value,
									// keeping the time columns.
									Daten = Daten + "NA";
								} // Ende catch

							} // Ende if ( Galrera.KanalAdata )                                                                                                                                       


						} // Ende if ( Antwort.length() >= 4 )                  
						else { // Antwort zu kurz                        
							Galrera.KanalAdata = false;                        
							Galrera.KanalBdata = false;                                                                          
							Galrera.KanalCdata = false;
							fehl = true;
						}

						if ( ! fehl ) {

							try {

								Galrera.Datei.write( Daten + "\r\n" );
								Galrera.Datei.flush();

								if ( Galrera.LogFile ) {
									if ( Galrera.LogAngelegt )
										Galrera.Log( ( "LesenThread.148  Data written: " + Daten ) );
								}

							} // Ende try                              

							catch ( IOException ex ) { // abgestuerzt

								Galrera.Nachrichten.append( "LesenThread.151  File can not be generated" + "\n" );      
								return;                       

							} // Ende catch 

						} // if ( ! fehl )

					} // Ende if ( Galrera.BefehlGesendet )                                 

				} // Ende if ( ! Galrera.GetInfo & Galrera.GeraetDa & ! Galrera.ManMode )                                                             

				// Manual mode writes the raw reply unchanged.
				if ( ! Galrera.GetInfo & Galrera.GeraetDa & Galrera.ManMode ) {
					try {

						if ( Galrera.LogFile ) {
							if ( Galrera.LogAngelegt )
								Galrera.Log( Antwort );
						}

						Galrera.Datei.write( Antwort + "\r\n" );
						Galrera.Datei.flush();
					} // Ende try

					catch ( IOException ex ) { // abgestuerzt

						Galrera.Nachrichten.append( "LesenThread.163  File can not be generated" + "\n" );
						return;

					} // Ende catch
				} // Ende if ( ! Galrera.GetInfo & Galrera.GeraetDa & Galrera.ManMode)       

				// delete caps the end at the length, so the +1 still empties the buffer.
				Puffer.delete( 0, Puffer.length() + 1 ); // Buffer leeren
				sindDaten = false;
				// Ends the read loop until the next command sets the flag again.
				Galrera.BefehlGesendet = false;
				fehl = false;

			} // Ende if ( sindDaten )     
    
		} // Ende while ( true )

	} // Ende run

} // Ende LesenThread
