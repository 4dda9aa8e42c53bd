package galrera;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DatumZeit {

    public static void main( String[] args ) {

    }


    /**
     * Overwrites the passed calendar with the current time, so the caller's calendar changes too.
     */
    public static String holeDatum( GregorianCalendar Kalender ) {

        Kalender.setTimeInMillis( System.currentTimeMillis() ); // aktuellen Zeitstempel abholen

        // MONTH counts from 0, hence the +1. Fields are not zero-padded: day 5 with MONTH 2 gives
        // "5.3." followed by the year.
        return ( Kalender.get( Calendar.DAY_OF_MONTH ) + "." + ( Kalender.get( Calendar.MONTH ) + 1 ) + "." + Kalender.get( Calendar.YEAR ) ); // Datum zusammensetzen

    } // Ende holeDatum


    public static String holeZeit( GregorianCalendar Kalender ) {

        Kalender.setTimeInMillis( System.currentTimeMillis() ); // aktuellen Zeitstempel abholen

        // Fields are not zero-padded: 09:05:03 is returned as "9:5:3".
        return ( Kalender.get( Calendar.HOUR_OF_DAY ) + ":" + Kalender.get( Calendar.MINUTE ) + ":" + Kalender.get( Calendar.SECOND ) ); // Zeit zusammensetzen

    } // Ende holeZeit


    public static GregorianCalendar Zeitstempel() {

        // The cast assumes the default locale's calendar is Gregorian.
        return (GregorianCalendar)GregorianCalendar.getInstance();

    } // Ende Zeitstempel


    /**
     * Dauer is in minutes: "15" adds 900000 ms to now. A non-numeric Dauer makes parseInt throw
     * NumberFormatException.
     */
    public static GregorianCalendar addiereZeit( GregorianCalendar Kalender, String Dauer ) {

        Kalender.setTimeInMillis( System.currentTimeMillis() ); // aktuellen Zeitstempel abholen

        long warp = Kalender.getTimeInMillis() + ( Integer.parseInt( Dauer ) * 60000L ); // in Millisekunden          

        GregorianCalendar Zukunft = new GregorianCalendar( ); // neuen Zeitstempel erzeugen
        Zukunft.setTimeInMillis( warp );

        return Zukunft;

    } // Ende addiereZeit


    /**
     * Same as addiereZeit but returns epoch milliseconds instead of a calendar.
     */
    public static long addiereZeit2( Calendar Kalender, String Dauer ) {

        Kalender.setTimeInMillis( System.currentTimeMillis() ); // aktuellen Zeitstempel abholen

        return Kalender.getTimeInMillis() + ( Integer.parseInt( Dauer ) * 60000L ); // in Millisekunden

    } // Ende addiereZeit2

}
