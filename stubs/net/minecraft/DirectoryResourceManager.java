// The example host's stand-in for the game's resource manager: it reads <root>/assets/<namespace>/<path>
// from one folder and does no more than the class_3300 members the mod calls.
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class DirectoryResourceManager implements class_3300 {
    private final Path assets;

    public DirectoryResourceManager(Path root) {
        this.assets = root.resolve("assets");
    }

    @Override
    public Optional<class_3298> method_14486(class_2960 id) {
        Path file = assets.resolve(id.method_12836()).resolve(id.method_12832());
        if (!Files.isRegularFile(file)) {
            return Optional.empty();
        }
        return Optional.of(new class_3298(() -> Files.newInputStream(file)));
    }

    @Override
    public Map<class_2960, class_3298> method_14488(String folder, Predicate<class_2960> filter) {
        Map<class_2960, class_3298> found = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
        if (!Files.isDirectory(assets)) {
            return found;
        }
        try (Stream<Path> namespaces = Files.list(assets)) {
            for (Path namespaceDir : namespaces.sorted().collect(Collectors.toList())) {
                Path base = namespaceDir.resolve(folder);
                if (!Files.isDirectory(base)) {
                    continue;
                }
                String namespace = namespaceDir.getFileName().toString();
                List<Path> files;
                try (Stream<Path> walk = Files.walk(base)) {
                    files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
                }
                for (Path file : files) {
                    String relative = base.relativize(file).toString().replace(file.getFileSystem().getSeparator(), "/");
                    class_2960 id = class_2960.method_60935(namespace + ":" + folder + "/" + relative, ':');
                    if (id != null && filter.test(id)) {
                        found.put(id, new class_3298(() -> Files.newInputStream(file)));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return found;
    }
}
