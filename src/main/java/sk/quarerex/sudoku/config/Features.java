/*
 * Holds the game's help switches in one process-wide instance that the menu writes. The menu calls
 * setToMinimalHelp, switches fields back on by level, then calls saveConfiguration, which writes
 * eleven of them to shared preferences under short keys. loadConfiguration reads the same eleven
 * keys back and marks the instance configured. Fields are public and assigned directly, with no
 * synchronization.
 */
package sk.quarerex.sudoku.config;

import android.content.SharedPreferences;

import sk.quarerex.sudoku.annotation.NonNull;

public class Features {

	@NonNull
	private static final Features INSTANCE = new Features();
	
	// default values
	public boolean autoSolveEasySteps = true;
	public boolean autoGeneratePossibleNumbers = true;
	/**
	 * Not written to preferences; it becomes true through loadConfiguration or when the menu
	 * finishes configuring.
	 */
	public boolean configured = false;
    public boolean showHelpLines = true;
    public boolean showErrorIfSameInLineOrBox = true;
    public boolean allowEnterIfSameInLineOrBox = false;
    public boolean showSameNumbers = true;
    public boolean showButtonForNumberEvenIfSameInLineOrBox = false;
    
    public boolean autoCorrectPossibleNumbers = true;
    public boolean showNumberOfNumbers = true;
    public boolean showButtonForNumberIfNineTimes = false;
    public boolean showSameSmallNumbers = true;

	/**
	 * Not changed by setToMinimalHelp, saveConfiguration or loadConfiguration.
	 */
	public boolean allowVibrations = true;
	

	/**
	 * Private, so getInstance is the only way to reach the shared instance.
	 */
	private Features() {
        // private
    }
	
	@NonNull
	public static Features getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Sets the eleven saved switches to their least helpful values; configured and allowVibrations
	 * are left as they are.
	 */
	public void setToMinimalHelp() {
        this.autoSolveEasySteps = false;
        this.autoGeneratePossibleNumbers = false;
        this.showHelpLines = false;
        this.showErrorIfSameInLineOrBox = false;
        this.allowEnterIfSameInLineOrBox = true;
        this.showSameNumbers = false;
        this.showButtonForNumberEvenIfSameInLineOrBox = true;
        
        this.autoCorrectPossibleNumbers = false;
        this.showNumberOfNumbers = false;
        this.showButtonForNumberIfNineTimes = true;
        this.showSameSmallNumbers = false;
    }
    
    
    /**
     * Each key here must match its key in loadConfiguration, or saved values are not read back;
     * commit writes synchronously before returning.
     */
    public void saveConfiguration(@NonNull final SharedPreferences prefs) {
        final SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("ases", this.autoSolveEasySteps);
        edit.putBoolean("agpn", this.autoGeneratePossibleNumbers);
        edit.putBoolean("aeisilob", this.allowEnterIfSameInLineOrBox);
        edit.putBoolean("acpn", this.autoCorrectPossibleNumbers);
        edit.putBoolean("sbfneisilob", this.showButtonForNumberEvenIfSameInLineOrBox);
        edit.putBoolean("seisilob", this.showErrorIfSameInLineOrBox);
        edit.putBoolean("shl", this.showHelpLines);
        edit.putBoolean("snon", this.showNumberOfNumbers);
        edit.putBoolean("ssn", this.showSameNumbers);
        edit.putBoolean("sbfnint", this.showButtonForNumberIfNineTimes);
        edit.putBoolean("sssn", this.showSameSmallNumbers);
        edit.commit();
    }

    public void loadConfiguration(@NonNull final SharedPreferences prefs) {
        // default values must be in this object
        this.showHelpLines = prefs.getBoolean("shl", this.showHelpLines);
        this.showNumberOfNumbers = prefs.getBoolean("snon", this.showNumberOfNumbers);
        this.showSameNumbers = prefs.getBoolean("ssn", this.showSameNumbers);
        this.autoSolveEasySteps = prefs.getBoolean("ases", this.autoSolveEasySteps);
        this.autoGeneratePossibleNumbers = prefs.getBoolean("agpn", this.autoGeneratePossibleNumbers);
        this.allowEnterIfSameInLineOrBox = prefs.getBoolean("aeisilob", this.allowEnterIfSameInLineOrBox);
        this.autoCorrectPossibleNumbers = prefs.getBoolean("acpn", this.autoCorrectPossibleNumbers);
        this.showButtonForNumberEvenIfSameInLineOrBox = prefs.getBoolean("sbfneisilob", this.showButtonForNumberEvenIfSameInLineOrBox);
        this.showErrorIfSameInLineOrBox = prefs.getBoolean("seisilob", this.showErrorIfSameInLineOrBox);
        this.showButtonForNumberIfNineTimes = prefs.getBoolean("sbfnint", this.showButtonForNumberIfNineTimes);
        this.showSameSmallNumbers = prefs.getBoolean("sssn", this.showSameSmallNumbers);      
        // Set even when none of the keys were present.
        this.configured = true;
    }
}
