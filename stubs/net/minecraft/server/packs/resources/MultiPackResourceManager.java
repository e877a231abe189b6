// Stand-in for Minecraft 1.20.4 (official names): only the members this project calls, plain behaviour.
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.nio.file.*;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;

// One pack per classpath directory holding "assets"; the first that has a file wins.
public class MultiPackResourceManager implements ResourceManager {
    private final Map<ResourceLocation, URL> files = new LinkedHashMap<>();

    public MultiPackResourceManager() {
        try {
            for (URL root : Collections.list(getClass().getClassLoader().getResources("assets"))) {
                // Only directory roots are scanned here; assets inside jars, which the game reads,
                // are skipped.
                if (root.getProtocol().equals("file")) scan(Paths.get(root.toURI()));
            }
        } catch (Exception e) {
            System.out.println("[resources] scan failed: " + e);
        }
    }

    private void scan(Path assets) throws Exception {
        try (Stream<Path> walk = Files.walk(assets)) {
            for (Path file : (Iterable<Path>) walk.filter(Files::isRegularFile).sorted()::iterator) {
                Path relative = assets.relativize(file);
                if (relative.getNameCount() < 2) continue;
                String path = relative.subpath(1, relative.getNameCount()).toString().replace('\\', '/');
                ResourceLocation loc = ResourceLocation.tryParse(relative.getName(0) + ":" + path);
                // putIfAbsent keeps the first root's file, while the game lets the last,
                // highest-priority pack win.
                if (loc != null) files.putIfAbsent(loc, file.toUri().toURL());
            }
        }
    }

    @Override
    public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> out = new LinkedHashMap<>();
        files.forEach((loc, url) -> {
            if (loc.getPath().startsWith(path + "/") && filter.test(loc)) out.put(loc, new Resource(url));
        });
        return out;
    }

    @Override
    public Optional<Resource> getResource(ResourceLocation location) {
        return Optional.ofNullable(files.get(location)).map(Resource::new);
    }
}
