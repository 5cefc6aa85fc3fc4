/*
 * Stand-in for the ffmpeg library's CommandException: a command that cannot be run now.
 */
package commands;

public class CommandException extends Exception {

    public CommandException(String message) {
        super(message);
    }
}
