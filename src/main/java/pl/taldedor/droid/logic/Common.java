package pl.taldedor.droid.logic;

import pl.taldedor.droid.api.Error;

/**
 * Klasa bazowa klas logiki, przechowuje błąd ostatniej operacji API.
 *
 */
public class Common {
	/**
	 * Obiekt błędu
	 */
	protected static Error error;
	
    /**
	 * Sprawdza czy operacja API przebiegła poprawnie
     * @return Czy operacja zakończyła się poprawnie
     */
    public static boolean isCorrect() {
    	// Subclasses hide error with their own field, so this reads only Common.error. It throws
    	// NullPointerException while that field is null.
    	return (error.code == Error.ERROR_OK);
    }	
    
    /**
     * Zwraca obiekt błędu ostatniej operacji
     * @return Obiekt błędu z API
     */
    public static Error getError() {
    	return error;
    }

}
