#!/usr/bin/env bash
# Starts the private MariaDB of the project on 127.0.0.1 (installing Debian's mariadb-server when
# mariadbd is missing), creates the database and user that core.properties names and loads the
# schema. A second run with the server up leaves it as it is.
set -euo pipefail
cd "$(dirname "$0")/.."

prop() { sed -n "s/^$1=//p" src/main/resources/core.properties; }
url=$(prop datasource.url)
port=${url#*://*:}; port=${port%%/*}
base=${url#*://*/}; base=${base%%\?*}
user=$(prop datasource.user)
password=$(prop datasource.password)

dir=${MARIADB_DIR:-$PWD/.mariadb}
socket=$dir/mariadb.sock

if ! command -v mariadbd >/dev/null; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi

if ! mariadb-admin --socket="$socket" ping >/dev/null 2>&1; then
    if [ ! -d "$dir/data/mysql" ]; then
        mkdir -p "$dir"
        mariadb-install-db --user="$(id -un)" --datadir="$dir/data" >"$dir/install.log" 2>&1
    fi
    nohup mariadbd --no-defaults --user="$(id -un)" --datadir="$dir/data" --socket="$socket" \
        --port="$port" --bind-address=127.0.0.1 --pid-file="$dir/mariadb.pid" \
        --log-error="$dir/error.log" >/dev/null 2>&1 &
    for _ in $(seq 60); do
        mariadb-admin --socket="$socket" ping >/dev/null 2>&1 && break
        sleep 1
    done
    mariadb-admin --socket="$socket" ping >/dev/null || { cat "$dir/error.log"; exit 1; }
fi

# The user exists for 'localhost' too, or the anonymous ''@'localhost' account would shadow it.
mariadb --socket="$socket" <<SQL
CREATE DATABASE IF NOT EXISTS \`$base\` CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS '$user'@'localhost' IDENTIFIED BY '$password';
CREATE USER IF NOT EXISTS '$user'@'%' IDENTIFIED BY '$password';
GRANT ALL ON \`$base\`.* TO '$user'@'localhost', '$user'@'%';
SQL
mariadb --socket="$socket" "$base" < src/main/resources/infos_site.sql
echo "MariaDB up on 127.0.0.1:$port, database $base"
