// Stand-in for Forge 49 (Minecraft 1.20.4): only the members this project calls, plain behaviour.
// Loopback only: client and integrated server live in this process.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Class<?>, MessageBuilder<?>> messages = new HashMap<>();

    SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <MSG> MessageBuilder<MSG> messageBuilder(Class<MSG> type, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, direction);
    }

    public void send(Object msg, PacketDistributor.PacketTarget target) {
        MessageBuilder<?> message = messages.get(msg.getClass());
        if (message == null) throw new IllegalArgumentException("Unregistered message " + msg.getClass().getName());
        message.send(msg, target);
    }

    public static class MessageBuilder<MSG> {
        private final SimpleChannel channel;
        private final Class<MSG> type;
        private final NetworkDirection direction;
        private BiConsumer<MSG, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, MSG> decoder;
        private BiConsumer<MSG, CustomPayloadEvent.Context> consumer;
        private boolean mainThread;

        private MessageBuilder(SimpleChannel channel, Class<MSG> type, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.direction = direction;
        }

        public MessageBuilder<MSG> encoder(BiConsumer<MSG, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<MSG> decoder(Function<FriendlyByteBuf, MSG> decoder) {
            this.decoder = decoder;
            return this;
        }

        public MessageBuilder<MSG> consumerMainThread(BiConsumer<MSG, CustomPayloadEvent.Context> consumer) {
            this.consumer = consumer;
            this.mainThread = true;
            return this;
        }

        public MessageBuilder<MSG> consumerNetworkThread(BiConsumer<MSG, CustomPayloadEvent.Context> consumer) {
            this.consumer = consumer;
            this.mainThread = false;
            return this;
        }

        public SimpleChannel add() {
            channel.messages.put(type, this);
            return channel;
        }

        private void send(Object msg, PacketDistributor.PacketTarget target) {
            boolean toServer = target.distributor() == PacketDistributor.SERVER;
            if (toServer != (direction == NetworkDirection.PLAY_TO_SERVER)) {
                throw new IllegalStateException(type.getSimpleName() + " is registered for " + direction);
            }
            FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
            encoder.accept(type.cast(msg), buf);
            byte[] bytes = new byte[buf.readableBytes()];
            buf.readBytes(bytes);
            Minecraft mc = Minecraft.getInstance();
            // Unlike Forge, which sends over the network connection, this stub delivers only
            // inside this process. A server-bound message goes to the integrated server as the
            // local player, and is printed and dropped when there is no local player or no
            // integrated server (for example on a remote server). A client-bound message reaches
            // only the local player, and is silently dropped for any other player.
            if (toServer) {
                IntegratedServer server = mc.getSingleplayerServer();
                ServerPlayer sender = mc.player == null || server == null ? null : server.getPlayerList().getPlayer(mc.player.getUUID());
                if (sender == null) System.out.println("[network] " + channel.name + ": dropped " + type.getSimpleName() + " (no server)");
                else receive(bytes, new CustomPayloadEvent.Context(sender));
            } else if (mc.player != null && ((ServerPlayer) target.arg()).getUUID().equals(mc.player.getUUID())) {
                receive(bytes, new CustomPayloadEvent.Context(null));
            }
        }

        // The receiver decodes the sent bytes, as over a real connection.
        private void receive(byte[] bytes, CustomPayloadEvent.Context context) {
            Runnable handle = () -> {
                try {
                    consumer.accept(decoder.apply(new FriendlyByteBuf(Unpooled.wrappedBuffer(bytes))), context);
                } catch (RuntimeException e) {
                    System.out.println("[network] " + channel.name + ": " + type.getSimpleName() + " failed: " + e);
                }
            };
            if (mainThread) context.enqueueWork(handle);
            else handle.run();
        }
    }
}
