/**
 * The log that MapData writes to: each message on its own line of System.out.
 */
public class Debug {
    /**
     * Prints the message exactly as given and adds only the line break.
     */
    public static void log(String message) {
        System.out.println(message);
    }
}
