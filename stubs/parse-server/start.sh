#!/usr/bin/env bash
# Starts the local stand-in back end for development and tests of the MindShift app: a PostgreSQL 15
# cluster (data in .pgdata/, 127.0.0.1:5433) and Parse Server (http://127.0.0.1:1337/parse, pid, log
# and mail file in .run/). Needs Debian's postgresql package and `npm ci` here. Stop it with stop.sh.
set -eu
dir=$(cd "$(dirname "$0")" && pwd)
cd "$dir"
pgbin=/usr/lib/postgresql/15/bin
pgdata=$dir/.pgdata
run=$dir/.run
pgport=5433
health=http://127.0.0.1:1337/parse/health

[ -x "$pgbin/pg_ctl" ] || { echo "PostgreSQL 15 is missing: apt-get install postgresql" >&2; exit 1; }
[ -d node_modules/parse-server ] || { echo "parse-server is missing: run npm ci in $dir" >&2; exit 1; }
# PostgreSQL refuses to run as root.
as_pg() { if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi; }

mkdir -p "$run"
if [ ! -s "$pgdata/PG_VERSION" ]; then
  mkdir -p "$pgdata"
  [ "$(id -u)" = 0 ] && chown postgres:postgres "$pgdata"
  chmod 700 "$pgdata"
  as_pg "$pgbin/initdb" -D "$pgdata" -U postgres -A trust -E UTF8 --no-locale --no-sync >"$run/initdb.log"
  printf "listen_addresses = '127.0.0.1'\nport = %s\nunix_socket_directories = ''\n" "$pgport" >>"$pgdata/postgresql.conf"
fi
if ! as_pg "$pgbin/pg_ctl" -D "$pgdata" status >/dev/null; then
  touch "$run/postgres.log"
  [ "$(id -u)" = 0 ] && chown postgres "$run/postgres.log"
  as_pg "$pgbin/pg_ctl" -D "$pgdata" -l "$run/postgres.log" -w start >/dev/null
fi
psql=("$pgbin/psql" -h 127.0.0.1 -p "$pgport" -U postgres -tA)
[ "$("${psql[@]}" -c "SELECT 1 FROM pg_database WHERE datname = 'mindshift'")" = 1 ] ||
  "${psql[@]}" -c "CREATE DATABASE mindshift" >/dev/null

if [ -s "$run/parse-server.pid" ] && kill -0 "$(cat "$run/parse-server.pid")" 2>/dev/null; then
  echo "Parse Server already running (pid $(cat "$run/parse-server.pid"))"
else
  DATABASE_URI=postgres://postgres@127.0.0.1:$pgport/mindshift nohup node server.js >>"$run/parse-server.log" 2>&1 &
  echo $! >"$run/parse-server.pid"
fi
for _ in $(seq 100); do
  if curl -fs "$health" >/dev/null; then echo "Parse Server up at http://127.0.0.1:1337/parse"; exit 0; fi
  kill -0 "$(cat "$run/parse-server.pid")" 2>/dev/null || break
  sleep 0.2
done
echo "Parse Server did not start; see $run/parse-server.log" >&2
exit 1
