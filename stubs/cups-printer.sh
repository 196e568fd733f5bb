#!/usr/bin/env bash
# Stand-in system printer: a raw CUPS queue (default t2b) whose device is a loopback port (default
# 9101), so that a job printed to it reaches a listener on 127.0.0.1:PORT.
# Usage, as root: bash stubs/cups-printer.sh [queue] [port]
set -eu
queue=${1:-t2b}
port=${2:-9101}
if ! command -v cupsd >/dev/null || ! command -v lpr >/dev/null; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq cups cups-bsd >/dev/null
fi
lpstat -r | grep -q "is running" || cupsd
for i in $(seq 50); do
    lpstat -r | grep -q "is running" && break
    sleep 0.2
done
lpadmin -p "$queue" -E -v "socket://127.0.0.1:$port" -m raw 2>/dev/null
cancel -a "$queue"
echo "CUPS queue $queue sends to 127.0.0.1:$port"
