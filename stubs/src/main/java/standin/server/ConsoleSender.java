// Stand-in for the Paper server (not the real one): part of the small server behind the stand-in API.
package standin.server;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.kyori.adventure.text.Component;
import org.bukkit.command.CommandSender;

/** The server console as a command sender: an operator without explicit grants; keeps what it is sent. */
public final class ConsoleSender implements CommandSender {

    private final StandinServer server;
    private final List<String> messages = new CopyOnWriteArrayList<>();

    ConsoleSender(StandinServer server) {
        this.server = server;
    }

    @Override
    public void sendMessage(String message) {
        // Each message is also kept in a list for messages(), which the real console sender does
        // not do; the real one only writes it to the log.
        messages.add(message);
        server.emit("[console] " + message, false);
    }

    @Override
    public void sendMessage(Component message) {
        sendMessage(StandinServer.plain(message));
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean hasPermission(String node) {
        return server.hasPermission(Map.of(), true, node);
    }

    @Override
    public boolean isOp() {
        return true;
    }

    /** The plain text of every message sent to the console so far. */
    public List<String> messages() {
        return messages;
    }
}
