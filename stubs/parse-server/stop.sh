#!/usr/bin/env bash
# Stops the local stand-in back end for development and tests of the MindShift app (started by start.sh):
# Parse Server, then its PostgreSQL cluster. Data in .pgdata/ is kept.
dir=$(cd "$(dirname "$0")" && pwd)
pidfile=$dir/.run/parse-server.pid
if [ -s "$pidfile" ] && kill "$(cat "$pidfile")" 2>/dev/null; then
  for _ in $(seq 50); do kill -0 "$(cat "$pidfile")" 2>/dev/null || break; sleep 0.1; done
fi
rm -f "$pidfile"
if [ -s "$dir/.pgdata/PG_VERSION" ]; then
  pgctl=(/usr/lib/postgresql/15/bin/pg_ctl -D "$dir/.pgdata" -m fast stop)
  if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "${pgctl[@]}"; else "${pgctl[@]}"; fi >/dev/null 2>&1
fi
echo "Back end stopped"
