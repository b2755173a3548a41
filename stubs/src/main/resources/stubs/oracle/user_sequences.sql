-- Stand-in for Oracle Database: the dictionary view SYS.USER_SEQUENCES over H2's own sequence
-- table. H2 keeps a cache of 1 for NOCACHE, which Oracle reports as a cache size of 0. Like a
-- dictionary row, it holds a column that can be null: REMARKS, for a sequence without a comment.
CREATE SCHEMA IF NOT EXISTS SYS;
CREATE OR REPLACE VIEW SYS.USER_SEQUENCES AS
SELECT SEQUENCE_NAME, MIN_VALUE, MAX_VALUE, INCREMENT AS INCREMENT_BY,
       CASE WHEN IS_CYCLE THEN 'Y' ELSE 'N' END AS CYCLE_FLAG,
       CASE WHEN CACHE > 1 THEN CACHE ELSE 0 END AS CACHE_SIZE,
       CASE WHEN LENGTH(REMARKS) > 0 THEN REMARKS END AS REMARKS
  FROM INFORMATION_SCHEMA.SEQUENCES
 WHERE SEQUENCE_SCHEMA = SCHEMA();
