// Stand-in for Minecraft's Channel; its SourceManager runs actions on the source of one playing sound.
package net.minecraft;

import java.util.function.Consumer;

public class class_4235 {
    public static class class_4236 {
        private final class_4224 source;

        public class_4236(class_4224 source) {
            this.source = source;
        }

        public class_4224 source() { return source; }

        /**
         * Runs the action at once on this thread, unlike Minecraft, which queues it on the sound
         * executor.
         */
        public void method_19735(Consumer<class_4224> action) { action.accept(source); }
    }
}
