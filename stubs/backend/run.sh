#!/usr/bin/env bash
# Stand-in for the app's web server, for tests and local runs: builds it (quietly) and runs it in
# the foreground on 127.0.0.1 ports 80 (HTTP), 443 (HTTPS, self-signed) and 2096 (socket.io).
# Prints "backend ready" when all three listen. Extra arguments are passed on (--off: durum "off").
set -euo pipefail
cd "$(dirname "$0")"
if ! out=$(mvn -q -B package 2>&1); then printf '%s\n' "$out" >&2; exit 1; fi
exec java -Djava.awt.headless=true -cp "target/classes:target/lib/*" com.melvano.backend.Backend "$@"
