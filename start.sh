#!/usr/bin/env bash
# Starts the app under Robolectric from its launcher, with the feed stand-in, and writes each screen
# it reaches to target/start/NN-Screen.png with its visible text. Phone by default; `tablet` starts
# it on an xlarge screen. Run as root (the stand-in listens on ports 80 and 443).
set -euo pipefail
cd "$(dirname "$0")"
qualifiers=
[ "${1:-}" = tablet ] && qualifiers=-Dqualifiers=xlarge
server=
if ! curl -s -o /dev/null http://127.0.0.1/ 2>/dev/null; then
    java stubs/FeedServer.java > stubs/feedserver.log 2>&1 &
    server=$!
    trap 'kill $server 2>/dev/null || true' EXIT
    until grep -q 'FeedServer: serving' stubs/feedserver.log 2>/dev/null; do kill -0 $server; sleep 1; done
fi
mvn -B -q test -Dtest=StartDriver -Dsurefire.failIfNoSpecifiedTests=false $qualifiers
