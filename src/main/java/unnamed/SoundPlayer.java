package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer {

  public static int soundCount = 6;
  private static Player[] players;
  private static int volume = 0;

  public static void initialiseSounds(String [] soundFiles, int initialVolume) {
     // soundCount is replaced by the length of the given array, so every later loop covers exactly
     // the sounds passed in here.
     soundCount = soundFiles.length;
     players = new Player[soundCount];
     // each sound is loaded on its own so one failure does not stop the rest
     for (int index = 0; index <  soundCount; index++) {
        try {
            // A null stream or a failed createPlayer is caught below and leaves that slot null,
            // which later loops skip.
            InputStream stream = new Object().getClass().getResourceAsStream(soundFiles[index]);
            String type = contentType(soundFiles[index] );
            players[index] = Manager.createPlayer( stream, type );
            players[index].realize();
            players[index].prefetch();
        } catch (Exception e){
            System.out.println( "SoundPlayer.InitialiseSounds() error = " +e);
        }
     }
       // The initial volume is applied only after all players exist, because setVolume walks every
       // slot.
       setVolume( initialVolume) ;
 } 
 /**
  * Matching is on the filename suffix only; an unrecognised suffix returns null after printing a
  * message.
  */
 public static String contentType(String fileName) {
  final String wavType = "audio/x-wav";
  final String toneType = "audio/x-tone-seq";
  final String midiType = "audio/midi";
  final String amrType = "audio/amr";
  String type = null ;
  if (fileName.endsWith("wav") ) {
    type = wavType;
  } else if (fileName.endsWith("jts") ) {
    type = toneType;
  } else if ( fileName.endsWith("mid") ) {
      type = midiType;
  } else if ( fileName.endsWith("amr") ) {
      type = amrType;
  } else {
      System.out.println("Cannot guess content type from URL: "+fileName );
  }
   return type;
 }
 public static void playSound( int index, int loopCount) {
    try {
        // a sound that is already playing is not restarted, and one that failed to load is skipped
        if (players[index] != null && players[index].getState() != Player.STARTED) {
            players[index].setLoopCount( loopCount);
            players[index].start();
        }
    } catch (MediaException e) {
        System.out.println( "SoundPlayer.playSound(int i) error = " +e);
    }
 }
 public static void setVolume(int level) {
  volume = level;
  for (int i = 0; i <  soundCount; i++) {
    // a slot whose sound failed to load stays null and is skipped
    if (players[i] == null) continue;
    VolumeControl control = (VolumeControl) players[i].getControl("VolumeControl" );
    control.setLevel( volume);
  }
 }
 public static int getVolume() {
  return volume; 
 }
 public static void stopSounds() {
    try {
        // One failing stop ends the loop, so later players are not stopped.
        for (int i = 0; i <  soundCount; i++) {
            if (players[i] != null) players[i].stop();
    }
  } catch(Exception e) {System.out.println( "SoundPlayer.stopSounds() error = " +e); }
 }
}
