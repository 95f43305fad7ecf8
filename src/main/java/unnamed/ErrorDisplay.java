/*
 * Reports an unexpected exception by printing its stack trace and showing a form with the
 * exception text and the context in angle brackets on the running MIDlet's display. Only the first
 * report reaches the screen.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Screen;

import framework.MIDletTemplate;

public final class ErrorDisplay 
{
    private static Display display;
    
    private static boolean errorShown;

    static
    {
        new Random( System.currentTimeMillis() );
        errorShown = false;
        new Hashtable();
    }
        
    /**
     * The screen goes to the running MIDlet's display.
     */
    private static void show( Displayable screen )
    {
        display = MIDletTemplate.self.display;
        if( !errorShown )
            display.setCurrent( screen );
    }

    private static void showMessage( String message, String title )
    {
        Form form = new Form( title );
        form.append( message );
        
        show( form );
    }

    private static void showScreen( Screen screen )
    {
        show( screen );
    }
        
    public static void reportError( Exception exception, String context )
    {
        exception.printStackTrace();
        
        String errorMsg = "Nieoczekiwany blad: "+ exception.toString() +" <"+ context +">";
        showMessage( errorMsg, "OPIS BLEDU" );
        
        // Set after the form goes up, so the first report is shown and show leaves the screen
        // alone on every later call.
        errorShown = true;
    }
}
