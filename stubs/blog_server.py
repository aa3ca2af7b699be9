#!/usr/bin/env python3
"""Stand-in for the blog server the app publishes to (a Blogger/MetaWeblog XML-RPC endpoint).

Answers the seven methods the app calls, on the app's default path /cgi-bin/mt-xmlrpc.cgi,
and serves uploaded media back at the URLs it returns. Posts are kept as JSON files and media
as files under the data folder named on the command line.

    python3 stubs/blog_server.py DATA_DIR [--port 8080] [--user tester] [--password test]
                                 [--blog ID:NAME ...]
"""
import argparse
import json
import os
from http.server import SimpleHTTPRequestHandler
from xmlrpc.server import SimpleXMLRPCRequestHandler, SimpleXMLRPCServer
from xmlrpc.client import Fault

RPC_PATH = "/cgi-bin/mt-xmlrpc.cgi"


class Blog:
    def __init__(self, data, user, password, blogs, base_url):
        self.posts_dir = os.path.join(data, "posts")
        self.media_dir = os.path.join(data, "media")
        os.makedirs(self.posts_dir, exist_ok=True)
        os.makedirs(self.media_dir, exist_ok=True)
        self.user, self.password, self.blogs, self.base_url = user, password, blogs, base_url

    def _login(self, user, password):
        if user != self.user or password != self.password:
            raise Fault(403, "Wrong user name or password.")

    def _blog(self, blogid):
        if blogid not in self.blogs:
            raise Fault(404, "Unknown blog: %s" % blogid)

    def _path(self, postid):
        return os.path.join(self.posts_dir, "%s.json" % os.path.basename(str(postid)))

    def _load(self, postid):
        try:
            with open(self._path(postid)) as f:
                return json.load(f)
        except FileNotFoundError:
            raise Fault(404, "Unknown post: %s" % postid)

    def _save(self, post):
        with open(self._path(post["postid"]), "w") as f:
            json.dump(post, f)

    def _new(self, blogid, fields):
        self._blog(blogid)
        # deleted posts keep their file (renamed), so an id is never given twice
        ids = [int(n.split(".")[0]) for n in os.listdir(self.posts_dir)]
        post = dict(fields, postid=str(max(ids, default=0) + 1), blogid=blogid)
        self._save(post)
        return post["postid"]

    def _edit(self, postid, fields):
        post = self._load(postid)
        post.update(fields)
        self._save(post)
        return True

    def getUsersBlogs(self, appkey, user, password):
        self._login(user, password)
        return [{"blogid": i, "blogName": n, "url": self.base_url + "/"} for i, n in self.blogs.items()]

    def bloggerNewPost(self, appkey, blogid, user, password, content, publish):
        self._login(user, password)
        return self._new(blogid, {"content": content, "publish": publish})

    def bloggerEditPost(self, appkey, postid, user, password, content, publish):
        self._login(user, password)
        return self._edit(postid, {"content": content, "publish": publish})

    def bloggerDeletePost(self, appkey, postid, user, password, publish):
        self._login(user, password)
        self._load(postid)
        os.replace(self._path(postid), self._path(postid)[:-5] + ".deleted")
        return True

    def metaWeblogNewPost(self, blogid, user, password, struct, publish):
        self._login(user, password)
        return self._new(blogid, {"title": struct.get("title", ""),
                                  "content": struct.get("description", ""), "publish": publish})

    def metaWeblogEditPost(self, postid, user, password, struct, publish):
        self._login(user, password)
        return self._edit(postid, {"title": struct.get("title", ""),
                                   "content": struct.get("description", ""), "publish": publish})

    def newMediaObject(self, blogid, user, password, struct):
        self._login(user, password)
        self._blog(blogid)
        name = os.path.basename(struct["name"])
        with open(os.path.join(self.media_dir, name), "wb") as f:
            f.write(struct["bits"].data)
        return {"url": "%s/media/%s" % (self.base_url, name)}


def serve(data, port, user, password, blogs):
    media = os.path.join(data, "media")

    class Handler(SimpleXMLRPCRequestHandler):
        rpc_paths = (RPC_PATH,)

        def do_GET(self):
            # uploaded media, served back at the URL newMediaObject returned
            if not self.path.startswith("/media/"):
                self.send_error(404)
                return
            SimpleHTTPRequestHandler.do_GET(self)

        def translate_path(self, path):
            return os.path.join(media, os.path.basename(path.split("?")[0]))

        guess_type = SimpleHTTPRequestHandler.guess_type
        send_head = SimpleHTTPRequestHandler.send_head
        copyfile = SimpleHTTPRequestHandler.copyfile
        extensions_map = SimpleHTTPRequestHandler.extensions_map

    server = SimpleXMLRPCServer(("127.0.0.1", port), Handler, logRequests=False, allow_none=True)
    blog = Blog(data, user, password, blogs, "http://127.0.0.1:%d" % server.server_address[1])
    for name, method in (("blogger.getUsersBlogs", blog.getUsersBlogs),
                         ("blogger.newPost", blog.bloggerNewPost),
                         ("blogger.editPost", blog.bloggerEditPost),
                         ("blogger.deletePost", blog.bloggerDeletePost),
                         ("metaWeblog.newPost", blog.metaWeblogNewPost),
                         ("metaWeblog.editPost", blog.metaWeblogEditPost),
                         ("metaWeblog.newMediaObject", blog.newMediaObject)):
        server.register_function(method, name)
    return server


if __name__ == "__main__":
    parser = argparse.ArgumentParser(description="Stand-in blog server (Blogger/MetaWeblog XML-RPC).")
    parser.add_argument("data", help="folder for posts and media")
    parser.add_argument("--port", type=int, default=8080, help="0 picks a free port")
    parser.add_argument("--user", default="tester")
    parser.add_argument("--password", default="test")
    parser.add_argument("--blog", action="append", metavar="ID:NAME",
                        help="a blog of the account (repeatable); default 1:My blog")
    args = parser.parse_args()
    blogs = dict(b.split(":", 1) for b in (args.blog or ["1:My blog"]))
    server = serve(args.data, args.port, args.user, args.password, blogs)
    print("listening on 127.0.0.1:%d%s" % (server.server_address[1], RPC_PATH), flush=True)
    server.serve_forever()
