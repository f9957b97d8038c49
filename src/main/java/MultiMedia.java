/**
 * Methods for controlling MultiMedia playback.
 */
public interface MultiMedia extends PvxCtlEventSubject
{
   /**
    * Each of the five playback methods takes the media path as its only argument.
    */
   public void open(String path);

   public void play(String path);

   public void stop(String path);

   public void close(String path);

   public void rewind(String path);
}
