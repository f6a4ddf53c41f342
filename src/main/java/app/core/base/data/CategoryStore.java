package app.core.base.data;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The ids of the categories the user chose for My Feed, held in memory for this process. The
 * category dialog writes them here (and to CategoryDatabase and the "preferCategory" preference);
 * My Feed reads them.
 */
public class CategoryStore {

    public static final CategoryStore instance = new CategoryStore();

    /**
     * LinkedHashSet keeps the ids in the order they were first added and holds each id once.
     */
    private final Set<String> categoryIds = new LinkedHashSet<>();

    private CategoryStore() {
    }

    /**
     * The live set: callers add and remove ids on it directly.
     */
    public Set<String> getCategoryIds() {
        return categoryIds;
    }
}
