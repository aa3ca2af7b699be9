package unnamed;

/**
 * One blog of the account, as blogger.getUsersBlogs lists it.
 */
public final class BlogInfo {
    public String name;
    public String id;

    public BlogInfo(String name, String id) {
        this.name = name;
        this.id = id;
    }
}
