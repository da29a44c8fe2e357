CREATE TABLE category (id INTEGER PRIMARY KEY, parent_id INTEGER NOT NULL, title TEXT NOT NULL, image_url TEXT);
CREATE TABLE item (id INTEGER PRIMARY KEY, category_id INTEGER NOT NULL, content TEXT NOT NULL, votes INTEGER NOT NULL DEFAULT 0, voted TEXT NOT NULL DEFAULT 'false', favorite TEXT NOT NULL DEFAULT 'false');
CREATE TABLE vault (id INTEGER PRIMARY KEY AUTOINCREMENT, question TEXT NOT NULL, answer TEXT);
INSERT INTO category (id, parent_id, title, image_url) VALUES
 (1, 0, 'Wishes', 'assets://wishes.png'),
 (2, 1, 'Eid', NULL),
 (3, 1, 'Friendship', NULL),
 (4, 0, 'Song clip', NULL),
 (5, 0, 'Nature clip', NULL),
 (6, 0, 'Poem', NULL),
 (7, 0, 'Coming soon', NULL);
INSERT INTO item (id, category_id, content, votes) VALUES
 (1, 2, 'Eid Mubarak to you and your family!', 5),
 (2, 2, 'May this Eid bring you peace and joy.', 12),
 (3, 2, 'Warm wishes on this blessed Eid.', 2),
 (4, 3, 'A friend in need is a friend indeed.', 7),
 (5, 4, 'tube-M7lc1UVf-VE', 3),
 (6, 5, 'video-http://localhost:8080/nature.mp4&show-ad&', 1),
 (7, 6, '<html><body><b>Roses</b> are red, violets are blue.</body></html>', 4);
