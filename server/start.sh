#!/usr/bin/env bash
# Starts the local backend: PostgreSQL (as the postgres user, data under the build folder), the
# database, the npm packages from the lock file, then parse-server in the background. Returns once
# the Parse API (127.0.0.1:1337) and the LiveQuery server (127.0.0.1:9434) answer. Safe to rerun.
set -euo pipefail

SERVER_DIR="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
TARGET="$(dirname "$SERVER_DIR")/target"
DB_NAME=freestrangervideo
PG_PORT=5432
LOG="$TARGET/server.log"
PID_FILE="$TARGET/server.pid"
mkdir -p "$TARGET"

port_open() { (: <"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
api_up() { curl -sf -o /dev/null "http://127.0.0.1:1337/parse/health"; }
server_alive() { [ -f "$PID_FILE" ] && grep -qs index.js "/proc/$(cat "$PID_FILE")/cmdline"; }

if api_up && port_open 9434; then
    echo "backend already running"
    exit 0
fi

# PostgreSQL from Debian
if ! ls /usr/lib/postgresql/*/bin/pg_ctl >/dev/null 2>&1; then
    apt-get update -q
    DEBIAN_FRONTEND=noninteractive apt-get install -y -q postgresql
fi
PG_BIN="$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -n 1)"

if "$PG_BIN/pg_isready" -q -h 127.0.0.1 -p "$PG_PORT"; then
    echo "reusing PostgreSQL on 127.0.0.1:$PG_PORT"
else
    # The postgres user must reach the data dir; fall back to /tmp when the build folder is closed to it.
    PG_DATA="$TARGET/pgdata"
    if ! runuser -u postgres -- test -x "$TARGET"; then
        PG_DATA=/tmp/freestrangervideo-pgdata
    fi
    mkdir -p "$PG_DATA"
    chown postgres: "$PG_DATA"
    chmod 700 "$PG_DATA"
    cd /tmp
    if [ ! -f "$PG_DATA/PG_VERSION" ]; then
        runuser -u postgres -- "$PG_BIN/initdb" -D "$PG_DATA" -U postgres --auth=trust -E UTF8 \
            --no-locale >/dev/null
    fi
    runuser -u postgres -- "$PG_BIN/pg_ctl" -D "$PG_DATA" -l "$PG_DATA/postgres.log" -w -t 60 \
        -o "-c listen_addresses=127.0.0.1 -p $PG_PORT -k /tmp" start >/dev/null
fi
if [ -z "$("$PG_BIN/psql" -h 127.0.0.1 -p "$PG_PORT" -U postgres -tAc \
        "SELECT 1 FROM pg_database WHERE datname = '$DB_NAME'")" ]; then
    "$PG_BIN/createdb" -h 127.0.0.1 -p "$PG_PORT" -U postgres "$DB_NAME"
fi

# npm packages from the committed lock file
cd "$SERVER_DIR"
if [ ! -f node_modules/.package-lock.json ] || [ package-lock.json -nt node_modules/.package-lock.json ]; then
    npm ci --no-audit --no-fund --loglevel=error
fi

# parse-server, unless a previous start is still coming up
if server_alive; then
    echo "server process $(cat "$PID_FILE") already running, waiting for it"
else
    setsid nohup node index.js >>"$LOG" 2>&1 </dev/null &
    echo $! >"$PID_FILE"
fi

for _ in $(seq 90); do
    if api_up && port_open 9434; then
        echo "backend up: http://127.0.0.1:1337/parse, ws://127.0.0.1:9434/"
        exit 0
    fi
    if ! server_alive; then
        break
    fi
    sleep 1
done
echo "backend did not start; end of $LOG:" >&2
tail -n 40 "$LOG" >&2
exit 1
