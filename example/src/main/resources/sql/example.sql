DROP TABLE IF EXISTS example_user;
CREATE TABLE example_user (id varchar(20) PRIMARY KEY, name varchar(50));
INSERT INTO example_user (id, name) VALUES ('1', 'ann'), ('2', 'bob'), ('3', 'cai'), ('4', 'dan');
